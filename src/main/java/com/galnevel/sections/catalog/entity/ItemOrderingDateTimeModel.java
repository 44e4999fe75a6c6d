/*
 * Describes when an item is to be ordered: either a pre-order with a date and a display time, or a
 * slot booking whose start and end are given both as millisecond values and as text, plus a
 * weekday. Each constructor fills only the fields of one case and leaves the rest false, 0 or
 * null. The model is Parcelable, using type-tagged writeValue and readValue calls in a fixed
 * order, and also Serializable. Its Gson keys are set explicitly, with slotWeekday read from the
 * key slotWeekDay.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to define item's ordering date & time object
 */

public class ItemOrderingDateTimeModel implements Parcelable, Serializable {

    /**
     * Fixed so that serialized instances stay readable for as long as this value is unchanged,
     * even after compatible changes such as new fields.
     */
    private static final long serialVersionUID = 6243129432189150521L;

    @Expose
    @SerializedName(value = "isPreorder")
    private boolean isPreorder;

    @Expose
    @SerializedName(value = "isSlotBooking")
    private boolean isSlotBooking;

    @Expose
    @SerializedName(value = "orderDateMillis")
    private long orderDateMillis;

    @Expose
    @SerializedName(value = "slotStartTimeMillis")
    private long slotStartTimeMillis;

    @Expose
    @SerializedName(value = "slotEndTimeMillis")
    private long slotEndTimeMillis;

    @Expose
    @SerializedName(value = "slotStartTimeText")
    private String slotStartTimeText;

    @Expose
    @SerializedName(value = "slotEndTimeText")
    private String slotEndTimeText;

    @Expose
    @SerializedName(value = "orderTimeText")
    private String orderTimeText;

    @Expose
    @SerializedName(value = "slotWeekDay")
    private int slotWeekday;

    /**
     * Reads the nine values in the order writeToParcel writes them; each readValue returns a boxed
     * object that the cast unboxes, so a missing or mismatched entry fails with a cast or
     * null-unboxing exception.
     */
    protected ItemOrderingDateTimeModel(Parcel in) {
        this.isPreorder = (boolean) in.readValue(boolean.class.getClassLoader());
        this.isSlotBooking = (boolean) in.readValue(boolean.class.getClassLoader());
        this.orderDateMillis = (long) in.readValue(long.class.getClassLoader());
        this.slotStartTimeMillis = (long) in.readValue(long.class.getClassLoader());
        this.slotEndTimeMillis = (long) in.readValue(long.class.getClassLoader());
        this.slotStartTimeText = (String) in.readValue(String.class.getClassLoader());
        this.slotEndTimeText = (String) in.readValue(String.class.getClassLoader());
        this.orderTimeText = (String) in.readValue(String.class.getClassLoader());
        this.slotWeekday = (int) in.readValue(String.class.getClassLoader());
    }

    /**
     * Slot-booking form with an exact time range and weekday; orderDateMillis stays 0,
     * orderTimeText stays null and isPreorder stays false.
     */
    public ItemOrderingDateTimeModel(boolean isSlotBooking, String slotStartTimeText, String slotEndTimeText, long slotStartTimeMillis, long slotEndTimeMillis, int weekDay) {
        this.isSlotBooking = isSlotBooking;
        this.slotStartTimeText = slotStartTimeText;
        this.slotEndTimeText = slotEndTimeText;
        this.slotStartTimeMillis = slotStartTimeMillis;
        this.slotEndTimeMillis = slotEndTimeMillis;
        this.slotWeekday = weekDay;
    }

    /**
     * Slot-booking form tied to an order date, with start and end text only; the millisecond range
     * and slotWeekday stay 0.
     */
    public ItemOrderingDateTimeModel(boolean isSlotBooking, long orderDateMillis, String slotStartTimeText, String slotEndTimeText) {
        this.isSlotBooking = isSlotBooking;
        this.orderDateMillis = orderDateMillis;
        this.slotStartTimeText = slotStartTimeText;
        this.slotEndTimeText = slotEndTimeText;
    }

    /**
     * Pre-order form: sets the date and the time text and leaves every slot field at its default.
     */
    public ItemOrderingDateTimeModel(boolean isPreorder, long orderDateMillis, String orderTimeText) {
        this.isPreorder = isPreorder;
        this.orderDateMillis = orderDateMillis;
        this.orderTimeText = orderTimeText;
    }

    /**
     * Creates an empty model with both flags false, every millisecond value and the weekday at 0,
     * and every text null.
     */
    public ItemOrderingDateTimeModel() {

    }

    /**
     * Android rebuilds instances through this creator; newArray returns an array whose slots are
     * all null.
     */
    public static final Parcelable.Creator<ItemOrderingDateTimeModel> CREATOR = new Parcelable.Creator<ItemOrderingDateTimeModel>() {
        @Override
        public ItemOrderingDateTimeModel createFromParcel(Parcel in) {
            return new ItemOrderingDateTimeModel(in);
        }

        @Override
        public ItemOrderingDateTimeModel[] newArray(int size) {
            return new ItemOrderingDateTimeModel[size];
        }
    };

    /**
     * Returns the primitive boxed as a Boolean, so the result is never null.
     */
    public Boolean getIsPreorder() {
        return isPreorder;
    }

    public void setIsPreorder(boolean isPreorder) {
        this.isPreorder = isPreorder;
    }

    public boolean getIsSlotBooking() {
        return isSlotBooking;
    }

    public void setIsSlotBooking(boolean slotBooking) {
        isSlotBooking = slotBooking;
    }

    public long getOrderDateMillis() {
        return orderDateMillis;
    }

    public void setOrderDateMillis(long orderDateMillis) {
        this.orderDateMillis = orderDateMillis;
    }

    public String getSlotStartTimeText() {
        return slotStartTimeText;
    }

    public void setSlotStartTimeText(String slotStartTimeText) {
        this.slotStartTimeText = slotStartTimeText;
    }

    public String getSlotEndTimeText() {
        return slotEndTimeText;
    }

    public void setSlotEndTimeText(String slotEndTimeText) {
        this.slotEndTimeText = slotEndTimeText;
    }

    public String getOrderTimeText() {
        return orderTimeText;
    }

    public void setOrderTimeText(String orderTimeText) {
        this.orderTimeText = orderTimeText;
    }

    public long getSlotStartTimeMillis() {
        return slotStartTimeMillis;
    }

    public void setSlotStartTimeMillis(long slotStartTimeMillis) {
        this.slotStartTimeMillis = slotStartTimeMillis;
    }

    public long getSlotEndTimeMillis() {
        return slotEndTimeMillis;
    }

    public void setSlotEndTimeMillis(long slotEndTimeMillis) {
        this.slotEndTimeMillis = slotEndTimeMillis;
    }

    public int getSlotWeekday() {
        return slotWeekday;
    }

    public void setSlotWeekday(int slotWeekday) {
        this.slotWeekday = slotWeekday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value so that readValue can return the matching
        // boxed type; this order is the parcel layout the Parcel constructor relies on.
        dest.writeValue(isPreorder);
        dest.writeValue(isSlotBooking);
        dest.writeValue(orderDateMillis);
        dest.writeValue(slotStartTimeMillis);
        dest.writeValue(slotEndTimeMillis);
        dest.writeValue(slotStartTimeText);
        dest.writeValue(slotEndTimeText);
        dest.writeValue(orderTimeText);
        dest.writeValue(slotWeekday);
    }
}
