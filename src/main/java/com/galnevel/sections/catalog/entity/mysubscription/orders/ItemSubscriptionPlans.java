/*
 * Gson mapping of one item's subscription-plan record, with each public field filled straight from
 * the matching snake_case JSON key and no logic of its own.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemSubscriptionPlans {

    /**
     * Most values arrive as strings, counts and prices included, so callers parse them before
     * doing arithmetic.
     */
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("item_id")
    @Expose
    public String item_id;
    @SerializedName("subscription_plan_id")
    @Expose
    public String subscription_plan_id;
    @SerializedName("subscription_price")
    @Expose
    public String subscription_price;
    @SerializedName("deleted")
    @Expose
    public String deleted;
    /**
     * Typed as Object so Gson accepts whatever JSON value appears here, null included.
     */
    @SerializedName("deleted_date")
    @Expose
    public Object deleted_date;
    @SerializedName("repeat_count")
    @Expose
    public String repeat_count;
    @SerializedName("min_days")
    @Expose
    public String min_days;
    @SerializedName("max_days")
    @Expose
    public String max_days;
    @SerializedName("max_orderable_quantity")
    @Expose
    public String max_orderable_quantity;
    /**
     * Unlike the fields above, created and modified are Integer, and they stay null when the key
     * is absent.
     */
    @SerializedName("created")
    @Expose
    public Integer created;
    @SerializedName("modified")
    @Expose
    public Integer modified;

}
