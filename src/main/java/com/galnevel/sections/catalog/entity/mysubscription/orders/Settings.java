/*
 * Wraps the single ItemSubscriptionPlans object that Gson reads from the "ItemSubscriptionPlans"
 * key.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("ItemSubscriptionPlans")
    @Expose
    public ItemSubscriptionPlans itemSubscriptionPlans;

}
