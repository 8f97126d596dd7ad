/*
 * Patient details with the same top-level fields as PatientListData. It adds a single case record
 * and a list of case-detail entries.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class ViewPatientListData {

    public String patientId;
    public String patientMobileNo;
    public String patientName;
    public String doctorId;
    public String doctorName;
    public String patientImage;
    public String userId;
    public String patientStatus;
    public String patientUpdatedAt;

    /**
     * A single case record, separate from the entries in patientCashDateList below.
     */
    public PatientLastDateData patientLastDateData;
    public ArrayList<PatientCashDateList> patientCashDateList;

}
