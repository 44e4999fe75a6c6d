/*
 * Gives Gson the outer levels of the subscription orders reply: the top-level "result" object
 * leads to Result, which holds "data".
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the subscription orders request: {"result": {"data": {"Orders": [...]}}}.
 */
public class Response {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Static, so Gson can create it without an outer Response instance.
     */
    public static class Result {
        @SerializedName("data")
        @Expose
        private Data data;

        public Data getData() {
            return data;
        }
    }
}
