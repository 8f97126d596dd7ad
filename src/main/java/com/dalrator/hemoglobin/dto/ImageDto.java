/*
 * Two lists of image strings, held separately as oldImage and newImage.
 */
package com.dalrator.hemoglobin.dto;

import java.util.List;

public class ImageDto {

    public List<String> oldImage;
    public List<String> newImage;
}
