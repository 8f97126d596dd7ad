/*
 * Reply with message, int returnCode, an int userType and the UserTypeListData rows.
 */
package com.dalrator.hemoglobin.dto;

import java.util.List;

public class UserTypeListResponse {
    public String message;
    public int returnCode;
    public int userType;
    public List<UserTypeListData> data;
}
