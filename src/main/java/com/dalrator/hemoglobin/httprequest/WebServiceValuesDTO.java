package com.dalrator.hemoglobin.httprequest;

/**
 * One key and value of a request sent by WebServiceCall.
 */
public class WebServiceValuesDTO {
    public String key;
    public String value;

    public WebServiceValuesDTO(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
