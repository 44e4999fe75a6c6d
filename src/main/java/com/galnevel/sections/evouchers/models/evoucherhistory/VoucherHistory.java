/*
 * Gson target for one entry of the vouchers array, mapping each snake_case JSON key to a field.
 * Most values arrive as strings, including amounts, flags and quantities, so callers must parse or
 * compare them as text. The Boolean flags become null when their key is missing. The int date
 * fields default to 0 instead, so an absent date cannot be told apart from an explicit zero.
 */
package com.galnevel.sections.evouchers.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoucherHistory {
    @Expose
    @SerializedName("currency_label")
    public String currencyLabel;

    @Expose
    @SerializedName("voucher_type")
    public String voucher_type;

    @Expose
    @SerializedName("discount_type")
    public String discount_type;

    @Expose
    @SerializedName("discount_max_amount")
    public String discount_max_amount;

    @Expose
    @SerializedName("order_min_amount")
    public String order_min_amount;

    /**
     * A fractional, out-of-range or non-numeric value here makes Gson throw for the whole
     * response, not just for this field.
     */
    @Expose
    @SerializedName("expiry_date")
    public int expiry_date;

    @Expose
    @SerializedName("voucher_value")
    public String voucher_value;

    @Expose
    @SerializedName("image")
    public String image;

    @Expose
    @SerializedName("short_description")
    public String short_description;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("transaction_id")
    public String transaction_id;

    @Expose
    @SerializedName("redeemed_date")
    public int redeemed_date;

    @Expose
    @SerializedName("start_date")
    public int start_date;

    @Expose
    @SerializedName("redeemed_from")
    public String redeemed_from;

    /**
     * is_sharable and is_redeemed are strings, while is_gifted, is_purchased, is_used and
     * is_expired are Boolean. Each flag must therefore be tested in its own type.
     */
    @Expose
    @SerializedName("is_sharable")
    public String is_sharable;

    @Expose
    @SerializedName("status_value")
    public String status_value;

    @Expose
    @SerializedName("is_redeemed")
    public String is_redeemed;

    @Expose
    @SerializedName("quantity")
    public String quantity;

    @Expose
    @SerializedName("is_gifted")
    public Boolean is_gifted;

    @Expose
    @SerializedName("available_location_ids")
    public String available_location_ids;

    @Expose
    @SerializedName("offer_items")
    public String offer_items;

    @Expose
    @SerializedName("redeemed_location")
    public String redeemed_location;

    @Expose
    @SerializedName("voucher_code")
    public String voucher_code;

    @Expose
    @SerializedName("is_purchased")
    public Boolean is_purchased;

    @Expose
    @SerializedName("is_prepaid")
    public Boolean is_prepaid;

    @Expose
    @SerializedName("used_location")
    public String used_location;

    @Expose
    @SerializedName("is_used")
    public Boolean is_used;

    @Expose
    @SerializedName("used_date")
    public int used_date;

    @Expose
    @SerializedName("is_expired")
    public Boolean is_expired;
}
