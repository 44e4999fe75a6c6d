/*
 * Holds one ordered line as read by Gson: ids, name, quantity, prices, discount, coupon,
 * instruction, section, the catalog Item and its chosen add-ons. Quantities and prices stay
 * strings, so callers parse them.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderItems {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("order_id")
    public String orderId;
    @Expose
    @SerializedName("catalog_id")
    public String catalogId;
    @Expose
    @SerializedName("item_id")
    public String itemId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("quantity")
    public String quantity;
    @Expose
    @SerializedName("price")
    public String price;
    @Expose
    @SerializedName("discount")
    public String discount;
    @Expose
    @SerializedName("coupon_id")
    public String couponId;
    @Expose
    @SerializedName("discounted_price")
    public String discountedPrice;
    @Expose
    @SerializedName("special_instruction")
    public String specialInstruction;
    @Expose
    @SerializedName("free_item")
    public String freeItem;
    @Expose
    @SerializedName("top_section_id")
    public String topSectionId;
    @Expose
    @SerializedName("top_section_name")
    public String topSectionName;
    @Expose
    @SerializedName("Item")
    public Item item;
    /**
     * Starts as an empty list, so code can loop over add-ons without a null check when the key is
     * missing. An explicit JSON null under "OrdersItemsAddon" still replaces it with null.
     */
    @Expose
    @SerializedName("OrdersItemsAddon")
    public List<OrdersItemsAddon> alOrdersItemsAddon = new ArrayList<OrdersItemsAddon>();
}
