/*
 * Return code and message Gson reads from each JSON-object reply.
 */
package com.dalrator.hemoglobin.httprequest;

public class CommonResponse {
    public int returnCode;
    public String message;
}
