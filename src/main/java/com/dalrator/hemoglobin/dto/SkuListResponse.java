/*
 * SKU reply with message, int returnCode and the SkuListData rows.
 */
package com.dalrator.hemoglobin.dto;

import java.util.ArrayList;

public class SkuListResponse {
    public String message;
    public int returnCode;
    public ArrayList<SkuListData> data;
}
