/*
 * Feedback reply with message, int returnCode and a List of FeedbackListData.
 */
package com.dalrator.hemoglobin.dto;

import java.util.List;

public class FeedbackListResponse {

    public String message;
    public int returnCode;
    public List<FeedbackListData> data;
}
