/*
 * The single case record held in ViewPatientListData.patientLastDateData. Its fields mirror
 * PatientCashDateList, but it uses brandId rather than brandDetailId and adds
 * patientCaseDropReason.
 */
package com.dalrator.hemoglobin.dto;

public class PatientLastDateData {
    public String patientCaseId;
    public String brandId;
    public String brandName;
    public String patientCaseDate;
    public String patientCaseNextVisitDate;
    public String patientCaseSuv;
    public String patientCaseSuvName;
    public String patientCaseFrequency;
    public String patientCaseFrequencyName;
    public String patientCaseHemoglobinLevel;
    public String patientCaseHemoglobinLevelDifference;
    public String patientCaseStatus;
    public String patientCaseUpdatedAt;
    public String patientCaseDropDate;
    public String patientCaseDropReason;

    /**
     * Keeps the Does spelling shared with PatientListData and PatientCashDateList.
     */
    public String patientCaseDoesDueDate;
    public String patientCaseDoesDueStatus;
}
