/*
 * Bundles the plan, item, dates, delivery slot, interval and shipping address of a subscription,
 * and passes them between components as a Parcelable. Nearly every value is a string, price and
 * quantity included, so callers parse them when they need numbers. writeToParcel and the Parcel
 * constructor must keep the same fifteen-field order, because a Parcel is read back by position
 * only.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewSubscription implements Parcelable {

    public String planId;
    public String planName;
    public String itemId;
    public String itemName;
    public String itemPrice;
    public String itemQuantity;
    public String itemLocationId;
    public String startDate;
    public String endDate;
    public String deliverySlot;
    public String intervalDuration;
    public String intervalType;
    public SubscriptionShippingAddress shippingAddress;
    public String weeklyJSON;
    public String itemImage;

    public NewSubscription(Parcel in) {
        planId = in.readString();
        planName = in.readString();
        itemId = in.readString();
        itemName = in.readString();
        itemPrice = in.readString();
        itemQuantity = in.readString();
        itemLocationId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        deliverySlot = in.readString();
        intervalDuration = in.readString();
        intervalType = in.readString();
        // readValue returns whatever type was tagged when writing, and the result is cast to
        // SubscriptionShippingAddress, so only a value of that type or null may be written here.
        // LocationAddress's class loader is used to locate the concrete class.
        shippingAddress = (SubscriptionShippingAddress) in.readValue(LocationAddress.class.getClassLoader());
        weeklyJSON = in.readString();
        itemImage = in.readString();
    }

    public NewSubscription() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planId);
        dest.writeString(planName);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemPrice);
        dest.writeString(itemQuantity);
        dest.writeString(itemLocationId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(deliverySlot);
        dest.writeString(intervalDuration);
        dest.writeString(intervalType);
        // writeValue stores a type tag ahead of the value, so the address must be a kind that
        // Parcel supports, such as Parcelable or Serializable, or writing throws.
        dest.writeValue(shippingAddress);
        dest.writeString(weeklyJSON);
        dest.writeString(itemImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewSubscription> CREATOR = new Creator<NewSubscription>() {
        @Override
        public NewSubscription createFromParcel(Parcel in) {
            return new NewSubscription(in);
        }

        @Override
        public NewSubscription[] newArray(int size) {
            return new NewSubscription[size];
        }
    };
}
