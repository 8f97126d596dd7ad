/*
 * Patient list reply: message, total patientCount string, int returnCode and the PatientListData
 * rows.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class PatientListResponse {
    public String message;
    public String patientCount;
    public int returnCode;
    public ArrayList<PatientListData> data;

}
