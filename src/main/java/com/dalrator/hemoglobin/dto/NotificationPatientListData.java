/*
 * Patient record for notifications with stent type, side, image, insertion and removal dates.
 * Every field except userId starts with a capital P, so name-based mapping must receive keys
 * spelled the same way.
 */
package com.dalrator.hemoglobin.dto;

public class NotificationPatientListData {
    public String PatientId;
    public String userId;
    public String PatientName;
    public String PatientAge;
    public String PatientSex;
    public String PatientMobileNo;
    public String PatientTypeStent;
    public String PatientBriefCondition;
    public String PatientDateInsertion;
    public String PatientDateRemoval;
    public String PatientStentImage;
    public String PatientStentSide;
    public String PatientStatus;
}
