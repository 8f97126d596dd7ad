/*
 * One doctor record: its own id, linked userId, name, mobile number, hospital, status and update
 * time.
 */
package com.dalrator.hemoglobin.dto;

public class DoctorListData {

    public String doctorId;
    public String userId;
    public String doctorName;
    public String doctorMobileNo;
    public String doctorHospitalName;
    public String doctorStatus;
    public String doctorUpdatedAt;
}
