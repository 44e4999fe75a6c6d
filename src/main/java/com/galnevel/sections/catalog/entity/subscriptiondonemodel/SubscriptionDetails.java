/*
 * Groups the subscription, item, plan and shipping address parsed from the "SubscriptionDetails"
 * object. All four are parcelled with writeValue, so each records its own type, and they are read
 * back in the same order.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.b.a.location.Location2;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Item;

public class SubscriptionDetails implements Parcelable {

    @SerializedName("Subscription")
    @Expose
    public Subscription subscription;

    @SerializedName("Item")
    @Expose
    public Item item;
    @SerializedName("SubscriptionPlan")
    @Expose
    public SubscriptionPlan subscriptionPlan;
    @SerializedName("ShippingAddress")
    @Expose
    public SubscriptionShippingAddress shippingAddress;

    public static final Creator<SubscriptionDetails> CREATOR = new Creator<SubscriptionDetails>() {
        @Override
        public SubscriptionDetails createFromParcel(Parcel in) {
            return new SubscriptionDetails(in);
        }

        @Override
        public SubscriptionDetails[] newArray(int size) {
            return new SubscriptionDetails[size];
        }
    };

    /**
     * Reads the four values in the order writeToParcel writes them. A null field is written and
     * read back as null.
     */
    protected SubscriptionDetails(Parcel in) {
        subscription = (Subscription) in.readValue(Subscription.class.getClassLoader());
        item = (Item) in.readValue(Item.class.getClassLoader());
        subscriptionPlan = (SubscriptionPlan) in.readValue(SubscriptionPlan.class.getClassLoader());
        // The shipping address is resolved with the class loader of Location2, and the result is
        // then cast to SubscriptionShippingAddress.
        shippingAddress = (SubscriptionShippingAddress) in.readValue(Location2.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(subscription);
        dest.writeValue(item);
        dest.writeValue(subscriptionPlan);
        dest.writeValue(shippingAddress);
    }

    /**
     * No file descriptors are parcelled, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
