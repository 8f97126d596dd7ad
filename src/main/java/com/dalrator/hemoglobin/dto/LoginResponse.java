/*
 * Login reply pairing int returnCode and message with one LoginData.
 */
package com.dalrator.hemoglobin.dto;

public class LoginResponse {
    public int returnCode;
    public String message;
    public LoginData data;

}
