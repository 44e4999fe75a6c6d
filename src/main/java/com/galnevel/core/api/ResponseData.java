/*
 * Gson model that wraps the raw JSON object found under a response's "data" member.
 */
package com.galnevel.core.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseData {

    @Expose
    @SerializedName("data")
    private JsonObject data;

    public JsonObject getData() {
        return this.data;
    }
}
