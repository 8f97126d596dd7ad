/*
 * One frequency option: id, display name, status and update time as strings.
 */
package com.dalrator.hemoglobin.dto;

public class FrequencyListData {
    public String frequencyId;
    public String frequencyName;
    public String frequencyStatus;
    public String frequencyUpdatedAt;

}
