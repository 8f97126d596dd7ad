/*
 * The user record inside LoginResponse.data holds identifiers, the access token, FCM id, contact
 * details, cost-centre, HQ and position codes, and status. Every field is a plain string.
 */
package com.dalrator.hemoglobin.dto;

public class LoginData {

    public String userId;
    public String userCode;
    public String userAccessToken;
    public String userFcmId;
    public String userIdCode;
    public String userName;
    public String userType;
    public String userCCCode;
    public String userCCName;
    public String userMobileNo;
    public String userDesg;
    /**
     * Join date, birth date and effective date stay strings, and no date parsing happens in this
     * class.
     */
    public String userJoinDate;
    public String userBOD;
    public String userEmailId;
    public String userDeviceType;
    public String userHQCode;
    public String userPosCode;
    public String userPosName;
    public String userEffectiveDate;
    public String userStatus;
    public String userUpdatedAt;

}
