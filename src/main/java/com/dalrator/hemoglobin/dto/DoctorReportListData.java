/*
 * Doctor report with new and old patient counts as strings plus per-brand count rows.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class DoctorReportListData {
    public String patientNewCount;
    public String patientOldCount;
    public ArrayList<DoctorBrandListData> patientBrandCountList;
}
