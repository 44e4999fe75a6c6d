/*
 * Holds one subscription setting for an item, read from or written to JSON with Gson, pairing an
 * item with a subscription plan and its quantity limit, day range, repeat count and price. Every
 * value is kept as a String, numeric ones included, so callers parse them before doing arithmetic.
 * The getters and setters only read and write the fields.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting {
    @Expose
    @SerializedName(value = "item_id")
    private String item_id;
    @Expose
    @SerializedName(value = "subscription_plan_id")
    private String subscription_plan_id;
    @Expose
    @SerializedName(value = "max_orderable_quantity")
    private String max_orderable_quantity;
    /**
     * min_days and max_days arrive as separate strings, and nothing here checks that the minimum
     * does not exceed the maximum.
     */
    @Expose
    @SerializedName(value = "min_days")
    private String min_days;
    @Expose
    @SerializedName(value = "max_days")
    private String max_days;
    @Expose
    @SerializedName(value = "repeat_count")
    private String repeat_count;

    @Expose
    @SerializedName(value = "subscription_price")
    private String subscription_price;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getSubscription_plan_id() {
        return subscription_plan_id;
    }

    public void setSubscription_plan_id(String subscription_plan_id) {
        this.subscription_plan_id = subscription_plan_id;
    }

    public String getMax_orderable_quantity() {
        return max_orderable_quantity;
    }

    public void setMax_orderable_quantity(String max_orderable_quantity) {
        this.max_orderable_quantity = max_orderable_quantity;
    }

    public String getMin_days() {
        return min_days;
    }

    public void setMin_days(String min_days) {
        this.min_days = min_days;
    }

    public String getMax_days() {
        return max_days;
    }

    public void setMax_days(String max_days) {
        this.max_days = max_days;
    }

    public String getRepeat_count() {
        return repeat_count;
    }

    public void setRepeat_count(String repeat_count) {
        this.repeat_count = repeat_count;
    }

    public String getSubscription_price() {
        return subscription_price;
    }

    public void setSubscription_price(String subscription_price) {
        this.subscription_price = subscription_price;
    }
}
