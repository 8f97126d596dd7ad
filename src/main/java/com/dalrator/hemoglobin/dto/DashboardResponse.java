/*
 * Dashboard reply pairing int returnCode and message with one DashboardData.
 */
package com.dalrator.hemoglobin.dto;

public class DashboardResponse {
    public int returnCode;
    public String message;
    public DashboardData data;
}
