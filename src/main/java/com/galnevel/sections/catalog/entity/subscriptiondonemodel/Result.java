/*
 * Top-level reply read by Gson, holding a status string, a message and the subscription data found
 * under the "data" key.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public SubscriptionData subscriptionData;
    
}
