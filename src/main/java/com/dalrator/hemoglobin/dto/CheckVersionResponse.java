/*
 * Version reply whose returnCode is a String, unlike the int used by the other response classes
 * here.
 */
package com.dalrator.hemoglobin.dto;

public class CheckVersionResponse {
    public String message;
    public String returnCode;
    public CheckVersionData data;
}
