/*
 * Brand id, name and count as strings, with the same fields as DoctorBrandListData.
 */
package com.dalrator.hemoglobin.dto;

public class PatientBrandCountListData {
    public String brandId;
    public String brandName;
    public String brandCount;
}
