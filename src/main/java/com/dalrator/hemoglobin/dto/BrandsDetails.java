/*
 * Pairs an int image value with a heading, both set only in the constructor; getPhoto_id returns
 * image.
 */
package com.dalrator.hemoglobin.dto;

public class BrandsDetails {
    private int image;
    private String heading;

    public BrandsDetails(int image, String heading) {
        this.image = image;
        this.heading = heading;
    }

    public int getPhoto_id() {
        return image;
    }

    public String getHeading() {
        return heading;
    }
}
