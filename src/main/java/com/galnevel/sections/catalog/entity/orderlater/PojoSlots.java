/*
 * Gives Gson the delivery slots reply: the outer object leads to Result, which holds the success
 * flag, the server message and the list of per-day slots.
 */
package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the delivery slots request: {"result": {"success", "message", "slots": [SlotsData]}}.
 */
public class PojoSlots {
    /**
     * There is no SerializedName here, so the JSON key is the field name, "result".
     */
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @Expose
        private boolean success;
        @Expose
        private String message;
        /**
         * Starts as an empty list, so a reply without a "slots" key leaves an empty list instead
         * of null.
         */
        @Expose
        @SerializedName("slots")
        private List<SlotsData> slotsList = new ArrayList<>();

        public boolean getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public List<SlotsData> getSlotsList() {
            return slotsList;
        }
    }
}
