package com.galnevel.sections.vip.entity.generic;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" of a server response whose data is an array; status 1 is success. The data stays
 * a JsonArray so each caller parses it into a list of its own entity.
 */
public class ResultWithArrayData {

    /**
     * Stays 0 when "status" is absent, which reads as failure since only 1 means success.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when "data" is absent.
     */
    @SerializedName("data")
    @Expose
    private JsonArray data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonArray getData() {
        return data;
    }
}
