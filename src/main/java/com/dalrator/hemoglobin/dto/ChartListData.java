/*
 * One chart point: case month, year, date and hemoglobin level, all strings.
 */
package com.dalrator.hemoglobin.dto;

public class ChartListData {
    public String patientCaseMonth;
    public String patientCaseYear;
    public String patientCaseDate;
    public String patientCaseHemoglobinLevel;
}
