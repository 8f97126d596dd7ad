/*
 * Reply carrying message, int returnCode and the FrequencyListData options.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class FrequencyListResponse {
    public String message;
    public int returnCode;
    public ArrayList<FrequencyListData> data;

}
