/*
 * Reply pairing int returnCode and message with one ViewPatientListData.
 */
package com.dalrator.hemoglobin.dto;

public class ViewPatientListResponse {
    public int returnCode;
    public String message;
    public ViewPatientListData data;

}
