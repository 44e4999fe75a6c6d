/*
 * Holds an order's money summary (subtotal, discount, tax, delivery, packaging and total) together
 * with a url and a currency. Gson maps each field from a snake_case JSON key. The same object can
 * pass between Android components as a Parcelable or be Java-serialized. writeToParcel and CREATOR
 * must handle the eight fields in the same order, because a Parcel stores values by position, not
 * by name.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RetailCatalogSummaryEntity implements Parcelable, Serializable {

    /**
     * Every amount is kept as a string; nothing in this class parses or adds them, so callers
     * convert before doing any arithmetic.
     */
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("order_sub_total")
    private String orderSubTotal;
    @Expose
    @SerializedName("order_discount")
    private String orderDiscount;
    @Expose
    @SerializedName("order_tax")
    private String orderTax;
    @Expose
    @SerializedName("delivery_charge")
    private String deliveryCharge;
    @Expose
    @SerializedName("packaging_charge")
    private String packagingCharge;
    @Expose
    @SerializedName("total_amount")
    private String totalAmount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderSubTotal() {
        return orderSubTotal;
    }

    public void setOrderSubTotal(String orderSubTotal) {
        this.orderSubTotal = orderSubTotal;
    }

    public String getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(String orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public String getOrderTax() {
        return orderTax;
    }

    public void setOrderTax(String orderTax) {
        this.orderTax = orderTax;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getPackagingCharge() {
        return packagingCharge;
    }

    public void setPackagingCharge(String packagingCharge) {
        this.packagingCharge = packagingCharge;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, so a null field is written as null and
        // read back as null.
        dest.writeValue(url);
        dest.writeValue(currency);
        dest.writeValue(orderSubTotal);
        dest.writeValue(orderDiscount);
        dest.writeValue(orderTax);
        dest.writeValue(deliveryCharge);
        dest.writeValue(packagingCharge);
        dest.writeValue(totalAmount);
    }

    /**
     * Rebuilds an instance field by field in the order writeToParcel wrote them; a new field must
     * be added to both at the same position, or later values shift into the wrong fields.
     */
    public static final Creator<RetailCatalogSummaryEntity> CREATOR = new Creator<RetailCatalogSummaryEntity>() {

        @Override
        public RetailCatalogSummaryEntity createFromParcel(Parcel in) {
            RetailCatalogSummaryEntity instance = new RetailCatalogSummaryEntity();
            // readValue returns Object, hence the cast; each value read here is a String or null.
            instance.url = (String) in.readValue(String.class.getClassLoader());
            instance.currency = (String) in.readValue(String.class.getClassLoader());
            instance.orderSubTotal = (String) in.readValue(String.class.getClassLoader());
            instance.orderDiscount = (String) in.readValue(String.class.getClassLoader());
            instance.orderTax = (String) in.readValue(String.class.getClassLoader());
            instance.deliveryCharge = (String) in.readValue(String.class.getClassLoader());
            instance.packagingCharge = (String) in.readValue(String.class.getClassLoader());
            instance.totalAmount = (String) in.readValue(String.class.getClassLoader());
            return instance;
        }

        @Override
        public RetailCatalogSummaryEntity[] newArray(int size) {
            return new RetailCatalogSummaryEntity[size];
        }

    };

    /**
     * (Omittable) serialVersionUID
     */
    private static final long serialVersionUID = 1080595505099924149L;

}
