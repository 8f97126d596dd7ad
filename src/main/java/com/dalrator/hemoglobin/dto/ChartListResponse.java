/*
 * Chart reply carrying message, int returnCode and the ChartListData points.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class ChartListResponse {
    public String message;
    public int returnCode;
    public ArrayList<ChartListData> data;

}
