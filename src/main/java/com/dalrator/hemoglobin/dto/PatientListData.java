package com.dalrator.hemoglobin.dto;

/**
 * Patient list row; patientCaseDoesDueDate and patientCaseDoesDueStatus keep the "Does" spelling
 * of the JSON keys Gson maps them from.
 */
public class PatientListData {

    public String patientId;
    public String patientMobileNo;
    public String patientName;
    public String doctorId;
    public String doctorName;
    public String patientImage;
    public String userId;
    public String patientStatus;
    public String patientUpdatedAt;

    public String patientCaseId;
    public String patientCaseNextVisitDate;

    public String patientCaseDoesDueDate;
    public String patientCaseDoesDueStatus;
}
