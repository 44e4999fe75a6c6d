package com.galnevel.sections.catalog.entity.subscriptionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the item plans request: {"result": {"message", "data": {"plans": [Plan], "slots"}}};
 * data is absent when the item has no plans.
 */
public class PojoSubscriptionPlans {
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @Expose
        private String message;
        /**
         * Null when the item has no plans, so check it before getPlans.
         */
        @Expose
        private Data data;

        public String getMessage() {
            return message;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        /**
         * Stays an empty list when data has no plans key.
         */
        @Expose
        @SerializedName("plans")
        private List<Plan> plans = new ArrayList<>();
        /**
         * The delivery slots subscriptions may use, as the server sends them.
         */
        @Expose
        public String slots;

        public List<Plan> getPlans() {
            return plans;
        }
    }
}
