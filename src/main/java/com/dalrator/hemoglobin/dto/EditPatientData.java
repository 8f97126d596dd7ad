/*
 * Three case dates (dose due, case and next visit), each kept as a string.
 */
package com.dalrator.hemoglobin.dto;

public class EditPatientData {
    public String patientCaseDoseDueDate;
    public String patientCaseDate;
    public String patientCaseNextVisitDate;
}
