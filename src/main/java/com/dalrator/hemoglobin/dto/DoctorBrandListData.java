/*
 * Per-brand count row: brand id, name and brandCount as strings.
 */
package com.dalrator.hemoglobin.dto;

public class DoctorBrandListData {
    public String brandId;
    public String brandName;
    public String brandCount;
}
