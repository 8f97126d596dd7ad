/*
 * One case-detail entry in ViewPatientListData.patientCashDateList. It holds brand, dates,
 * hemoglobin level and its difference, and status. Suv and frequency each come as an id plus a
 * matching name field.
 */
package com.dalrator.hemoglobin.dto;

public class PatientCashDateList {
    public String patientCaseDetailId;
    public String brandDetailId;
    public String brandDetailName;
    public String patientCaseDetailDate;
    public String patientCaseDetailNextVisitDate;

    public String patientCaseDetailSuv;
    public String patientCaseDetailSuvName;
    public String patientCaseDetailFrequency;
    public String patientCaseDetailFrequencyName;
    public String patientCaseDetailHemoglobinLevel;
    public String patientCaseHemoglobinLevelDifference;
    public String patientCaseDetailStatus;
    public String patientCaseDetailUpdatedAt;
    public String patientCaseDropDate;

    /**
     * Uses the same Does spelling as PatientListData's due-date fields.
     */
    public String patientCaseDoesDueDate;
    public String patientCaseDoesDueStatus;
}
