/*
 * Patient count for one month and year, each a string.
 */
package com.dalrator.hemoglobin.dto;

public class NewPatientCountData {
    public String patientCount;
    public String patientMonth;
    public String patientYear;
}
