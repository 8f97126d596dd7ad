/*
 * One user entry with identity, contact, designation, position, HQ, zone, cost-centre and status
 * fields, all strings. The Perents spelling is part of every field name.
 */
package com.dalrator.hemoglobin.dto;

public class UserTypeListData {
    public String userPerentsId;
    /**
     * UserListAdapter calls trim() on this value when showing it.
     */
    public String userPerentsName;
    public String userPerentsType;
    public String userPerentsCode;
    public String userPerentsMobileNo;
    public String userPerentsJoinDate;
    public String userPerentsDOB;
    public String userPerentsDesg;
    public String userPerentsEmailId;
    public String userPerentsDeviceType;
    public String userPerentsPosCode;
    public String userPerentsPosName;
    public String userPerentsHQ;
    public String userPerentsZone;
    public String userPerentsEffectiveDate;
    public String userPerentsStatus;
    public String userPerentsUpdatedAt;
    public String userPerentsccCode;
    public String userPerentsccName;
}
