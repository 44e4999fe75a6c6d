package com.galnevel.sections.vip.entity.generic;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" of a server response whose data is a single object; status 1 is success.
 * The data stays a JsonObject so each caller parses it into its own entity.
 */
public class ResultWithObjectData {

    /**
     * Stays 0 when absent, so a reply without "status" is not treated as success.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Outlet the result belongs to (a reward code applied at a location); null when not sent.
     */
    @SerializedName("location_id")
    @Expose
    private String locationId;
    /**
     * Null when "data" is absent; callers check it before parsing it into their entity.
     */
    @SerializedName("data")
    @Expose
    private JsonObject data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getLocationd() {
        return locationId;
    }

    public JsonObject getData() {
        return data;
    }
}
