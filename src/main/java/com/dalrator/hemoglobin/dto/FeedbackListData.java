/*
 * One feedback entry: comment, reply, status, update time, and the posting user's id and name.
 */
package com.dalrator.hemoglobin.dto;

public class FeedbackListData {

    public String feedbackId;
    public String userId;
    public String feedbackComment;
    public String feedbackStatus;
    public String feedbackUpdatedAt;
    public String feedbackReply;
    public String userName;

}
