package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the create subscription request: {"result": {"status", "message", "data"}}.
 */
public class PojoSubscription {
    /**
     * Null when the response has no result key.
     */
    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
