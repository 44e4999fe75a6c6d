/*
 * Holds the header of one order as read by Gson: amounts, taxes, fees, discounts, payment details,
 * time window and charge lists, each under the JSON key in its @SerializedName. Money values stay
 * as the strings the server sends, so nothing here does arithmetic and callers must parse them. A
 * Java field can be renamed freely, but changing an annotation value breaks its mapping.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetails {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("order_discount")
    public String order_discount;
    @Expose
    @SerializedName("order_tax")
    public String order_tax;
    @Expose
    @SerializedName("order_total")
    public String order_total;
    @Expose
    @SerializedName("payment_mode")
    public String payment_mode;
    @Expose
    @SerializedName("transaction_type")
    public String transaction_type;
    @Expose
    @SerializedName("points")
    public String points;
    @Expose
    @SerializedName("redemption_value")
    public String redemption_value;
    @Expose
    @SerializedName("coupon_discount")
    public String coupon_discount;
    /**
     * Unlike the other times, this one is read as an Integer, so it is null when the key is
     * absent, and a non-numeric value makes Gson fail.
     */
    @Expose
    @SerializedName("order_time")
    public Integer orderTime;
    @Expose
    @SerializedName("start_time")
    public String startTime;
    @Expose
    @SerializedName("end_time")
    public String endTime;
    @Expose
    @SerializedName("partial_wallet_payment")
    public String partial_wallet_payment;
    @Expose
    @SerializedName("partial_amount")
    public String partial_amount;
    @Expose
    @SerializedName("partial_paid_amount")
    public String partial_paid_amount;
    @Expose
    @SerializedName("partial_payment")
    public String partial_payment;
    @Expose
    @SerializedName("gratuity")
    public String gratuity;
    @Expose
    @SerializedName("ordertype")
    public String ordertype;
    /**
     * The charges, payment_methods and final_status arrays all use the Charges type and stay null
     * when their keys are missing.
     */
    @Expose
    @SerializedName("charges")
    public List<Charges> alCharges = null;
    @Expose
    @SerializedName("payment_methods")
    public List<Charges> alPaymentMethods = null;
    @Expose
    @SerializedName("final_status")
    public List<Charges> alFinalStatus = null;
    /**
     * Declared as Object, so Gson keeps whatever JSON it finds: objects become maps, arrays become
     * lists and numbers become doubles.
     */
    @Expose
    @SerializedName("partial_payment_coupon")
    public Object partial_payment_coupon;
    @Expose
    @SerializedName("cod_charge")
    public String cod_charge;
    /**
     * The key order_on_date lands in orderDeliveryDate, so search by the JSON key rather than the
     * field name.
     */
    @Expose
    @SerializedName("order_on_date")
    public String orderDeliveryDate;
    @Expose
    @SerializedName("conv_fee")
    public String conv_fee;
    @Expose
    @SerializedName("package_tax")
    public String package_tax;

    @Expose
    @SerializedName("wallet_code")
    public String wallet_code;


    @Expose
    @SerializedName("redemption_code")
    public String redemption_code;

    @Expose
    @SerializedName("package_fee")
    public String package_fee;
    @Expose
    @SerializedName("delivery_tax")
    public String delivery_tax;
    @Expose
    @SerializedName("delivery_charge")
    public String delivery_charge;


}
