/*
 * Reply with a total patientCount string, month-by-month DoctorWiseData rows and a separate list
 * of per-brand patient counts.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class DoctorWiseCountResponse {
    public String message;
    public int returnCode;
    public String patientCount;
    public ArrayList<DoctorWiseData> data;
    public ArrayList<PatientBrandCountListData> patientBrandCountList;
}
