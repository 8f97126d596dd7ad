/*
 * One brand entry: id, name, image, status and update time as strings.
 */
package com.dalrator.hemoglobin.dto;

public class BrandListData {
    public String brandId;
    public String brandName;
    public String brandImage;
    public String brandStatus;
    public String brandUpdatedAt;
}
