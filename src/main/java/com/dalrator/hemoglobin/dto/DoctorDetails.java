/*
 * Holds one heading string, set in the constructor and only read afterward.
 */
package com.dalrator.hemoglobin.dto;

public class DoctorDetails {

    private String heading;

    public DoctorDetails(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }
}
