/*
 * One SKU row with id, name, status, update time and its brandId.
 */
package com.dalrator.hemoglobin.dto;

public class SkuListData {
    public String skuId;
    public String skuName;
    public String skuStatus;
    public String skuUpdatedAt;
    public String brandId;
}
