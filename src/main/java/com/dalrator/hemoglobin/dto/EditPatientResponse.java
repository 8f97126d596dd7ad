/*
 * Reply pairing int returnCode and message with one EditPatientData.
 */
package com.dalrator.hemoglobin.dto;

public class EditPatientResponse {
    public int returnCode;
    public String message;
    public EditPatientData data;
}
