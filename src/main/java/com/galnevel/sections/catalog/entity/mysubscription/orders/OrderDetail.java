package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One scheduled order of a subscription ("FutureOrder"): date as yyyy-MM-dd HH:mm:ss, status
 * active / pushed / paused / cancelled, and quantity.
 */
public class OrderDetail implements Serializable {

    /**
     * All values, quantity included, are text. Parse the quantity before arithmetic, and parse the
     * date with the yyyy-MM-dd HH:mm:ss pattern.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("order_date")
    @Expose
    private String orderDate;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("quantity")
    @Expose
    private String quantity;

    public String getId() {
        return id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getQuantity() {
        return quantity;
    }
}
