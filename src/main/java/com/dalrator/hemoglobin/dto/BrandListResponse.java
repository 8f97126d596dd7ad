/*
 * Brand list reply with int returnCode, message, BrandListData rows and a string patientCount.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class BrandListResponse {
    public int returnCode;
    public String message;
    public ArrayList<BrandListData> data;
    public String patientCount;

}
