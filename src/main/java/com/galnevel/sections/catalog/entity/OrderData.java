/*
 * Groups one order response from Gson: the order totals, its location, its shipping address and
 * its line items, each under a capitalised JSON key.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.List;

public class OrderData extends BaseDataModel {

    @Expose
    @SerializedName("Order")
    public OrderDetails orderDetails;
    @Expose
    @SerializedName("Location")
    public LocationAddress locationAddress;
    @Expose
    @SerializedName("ShippingAddress")
    public ShippingAddress shippingAddress;
    @Expose
    @SerializedName("OrdersItem")
    public List<OrderItems> alOrderedItems = null;
}
