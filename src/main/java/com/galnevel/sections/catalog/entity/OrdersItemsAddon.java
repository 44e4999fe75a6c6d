/*
 * Describes one add-on option chosen for an ordered item. Gson reads it from the private annotated
 * fields, and it sorts by its numeric attribute id. compareTo parses attributeId on both sides as
 * an int, so lists of add-ons sort in number order rather than text order.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrdersItemsAddon implements Comparable<OrdersItemsAddon>{
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("orders_items_id")
    private String ordersItemsId;
    @Expose
    @SerializedName("attribute_id")
    private String attributeId;
    @Expose
    @SerializedName("attribute_option_id")
    private String attributeOptionId;
    @Expose
    @SerializedName("attribute_name")
    private String attributeName;
    @Expose
    @SerializedName("attribute_option_name")
    private String attributeOptionName;
    @Expose
    @SerializedName("attribute_option_price")
    private String attributeOptionPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdersItemsId() {
        return ordersItemsId;
    }

    public void setOrdersItemsId(String ordersItemsId) {
        this.ordersItemsId = ordersItemsId;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeOptionId() {
        return attributeOptionId;
    }

    public void setAttributeOptionId(String attributeOptionId) {
        this.attributeOptionId = attributeOptionId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeOptionName() {
        return attributeOptionName;
    }

    public void setAttributeOptionName(String attributeOptionName) {
        this.attributeOptionName = attributeOptionName;
    }

    public String getAttributeOptionPrice() {
        return attributeOptionPrice;
    }

    public void setAttributeOptionPrice(String attributeOptionPrice) {
        this.attributeOptionPrice = attributeOptionPrice;
    }

    /**
     * For example, ids "3" and "12" give 3 < 12, so the result is -1 and "3" sorts first, where
     * string order would put "12" first. Equal ids give 0, and a stable sort such as
     * Collections.sort then keeps their original order. A null, non-numeric or out-of-int-range
     * attributeId on either side throws NumberFormatException.
     */
    @Override
    public int compareTo(OrdersItemsAddon o) {
        int returnVal = 0;

        if(Integer.parseInt(this.getAttributeId()) > Integer.parseInt(o.getAttributeId())){
            returnVal =  1;
        }else if(Integer.parseInt(this.getAttributeId()) < Integer.parseInt(o.getAttributeId())){
            returnVal =  -1;
        }else if(Integer.parseInt(this.getAttributeId()) == Integer.parseInt(o.getAttributeId())){
            // This branch is reached only when both parsed values are equal, so it leaves
            // returnVal at its starting 0.
            returnVal =  0;
        }
        return returnVal;
    }
}
