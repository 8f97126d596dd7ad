/*
 * Doctor list reply: message, int returnCode and the DoctorListData rows.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class DoctorListResponse {
    public String message;
    public int returnCode;
    public ArrayList<DoctorListData> data;

}
