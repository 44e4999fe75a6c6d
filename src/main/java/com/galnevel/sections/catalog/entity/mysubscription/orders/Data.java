/*
 * Holds the list that Gson reads from the "Orders" key of a subscription-orders reply, with each
 * entry parsed as a SingleSubscriptionOrder.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("Orders")
    @Expose
    private List<SingleSubscriptionOrder> orders = null;

    public List<SingleSubscriptionOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<SingleSubscriptionOrder> orders) {
        this.orders = orders;
    }

}
