/*
 * Reply with message, int returnCode and NewPatientCountData monthly rows.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class NewPatientCountResponse {
    public String message;
    public int returnCode;
    public ArrayList<NewPatientCountData> data;
}
