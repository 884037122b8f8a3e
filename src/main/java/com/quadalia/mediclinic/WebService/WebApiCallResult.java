/*
 * Holds the outcome of one web API call: status code, raw JSON text and parsed object. A new
 * result starts as HTTP 500 with empty data, so isSuccess stays false until the code is set to
 * 200.
 */
package com.quadalia.mediclinic.WebService;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WebApiCallResult {
    public int ResponseCode;
    public String JsonData;
    public JSONObject JsonObject;

    public WebApiCallResult() {
        ResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        JsonData = "";
        JsonObject = null;
    }

    public boolean isSuccess() {
        return ResponseCode == HttpURLConnection.HTTP_OK;
    }
}
