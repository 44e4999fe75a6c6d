/*
 * Gson model whose "result" member deserializes into ResponseData.
 */
package com.galnevel.core.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @Expose
    @SerializedName("result")
    private ResponseData result;

    public ResponseData getResult() {
        return this.result;
    }
}
