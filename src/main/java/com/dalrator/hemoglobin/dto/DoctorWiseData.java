/*
 * One month and year of patient totals, split into new and old counts, all strings.
 */
package com.dalrator.hemoglobin.dto;

public class DoctorWiseData {
    public String patientCount;
    public String patientMonth;
    public String patientYear;
    public String newPatientCount;
    public String oldPatientCount;
}
