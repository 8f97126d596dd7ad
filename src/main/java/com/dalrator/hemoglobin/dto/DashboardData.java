/*
 * Dashboard counters for doctors, patients, dose due dates, next visits, countEpofitMonth,
 * countErypegMonth and overdue cases, all strings.
 */
package com.dalrator.hemoglobin.dto;

public class DashboardData {
    public String countDoctor;
    public String countPatient;
    public String countDoseDueDate;
    public String countNextVisitDate;
    public String countEpofitMonth;
    public String countErypegMonth;
    public String countOverdue;

}
