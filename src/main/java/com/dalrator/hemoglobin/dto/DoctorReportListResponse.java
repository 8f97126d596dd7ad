/*
 * Doctor report reply wrapping one DoctorReportListData with message and int returnCode.
 */
package com.dalrator.hemoglobin.dto;

public class DoctorReportListResponse {
    public String message;
    public int returnCode;
    public DoctorReportListData data;
}
