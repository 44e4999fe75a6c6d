/*
 * Holds the data block of a Result as parsed by Gson, and parcels it so it can pass between
 * Android components. Every scalar field is a String, including quantity, price and created, so
 * values keep exactly the form the server sent. The nested SubscriptionDetails goes through
 * writeValue and in turn carries the subscription, item, plan and shipping address.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionData implements Parcelable {

    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("item_id")
    @Expose
    public String item_id;
    @SerializedName("end_date")
    @Expose
    public String end_date;
    @SerializedName("device_id")
    @Expose
    public String device_id;
    @SerializedName("plan_name")
    @Expose
    public String plan_name;
    @SerializedName("start_date")
    @Expose
    public String start_date;
    @SerializedName("interval_type")
    @Expose
    public String interval_type;
    @SerializedName("interval_duration")
    @Expose
    public String interval_duration;
    @SerializedName("location_id")
    @Expose
    public String location_id;
    @SerializedName("fan_id")
    @Expose
    public String fan_id;
    @SerializedName("slots")
    @Expose
    public String slots;
    @SerializedName("mobapp_id")
    @Expose
    public String mobapp_id;
    @SerializedName("subscription_plan_id")
    @Expose
    public String subscription_plan_id;
    /**
     * settings and ShippingAddress are kept as raw strings here, not parsed into objects.
     */
    @SerializedName("settings")
    @Expose
    public String settings;
    @SerializedName("shipping_address_id")
    @Expose
    public String shipping_address_id;
    @SerializedName("ShippingAddress")
    @Expose
    public String shippingAddress;
    @SerializedName("time_zone")
    @Expose
    public String time_zone;
    @SerializedName("start_time")
    @Expose
    public String start_time;
    @SerializedName("end_time")
    @Expose
    public String end_time;
    @SerializedName("subscription_price")
    @Expose
    public String subscription_price;
    @SerializedName("transaction_id")
    @Expose
    public String transaction_id;
    @SerializedName("item_name")
    @Expose
    public String item_name;
    @SerializedName("created")
    @Expose
    public String created;
    /**
     * The only nested object. It is parcelled last with writeValue, which records its class so
     * readValue can rebuild it.
     */
    @SerializedName("SubscriptionDetails")
    @Expose
    public SubscriptionDetails subscriptionDetails;

    /**
     * Lets Android rebuild a SubscriptionData from a Parcel and allocate arrays of it.
     */
    public static final Creator<SubscriptionData> CREATOR = new Creator<SubscriptionData>() {
        @Override
        public SubscriptionData createFromParcel(Parcel in) {
            return new SubscriptionData(in);
        }

        @Override
        public SubscriptionData[] newArray(int size) {
            return new SubscriptionData[size];
        }
    };

    /**
     * Reads the 23 strings in exactly the order writeToParcel writes them, then the nested
     * details. If the order differs, values go to the wrong fields without any error.
     */
    protected SubscriptionData(Parcel in) {
        quantity = in.readString();
        item_id = in.readString();
        end_date = in.readString();
        device_id = in.readString();
        plan_name = in.readString();
        start_date = in.readString();
        interval_type = in.readString();
        interval_duration = in.readString();
        location_id = in.readString();
        fan_id = in.readString();
        slots = in.readString();
        mobapp_id = in.readString();
        subscription_plan_id = in.readString();
        settings = in.readString();
        shipping_address_id = in.readString();
        shippingAddress = in.readString();
        time_zone = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        subscription_price = in.readString();
        transaction_id = in.readString();
        item_name = in.readString();
        created = in.readString();
        // Uses the class loader of SubscriptionDetails so the Parcelable class named in the parcel
        // can be found.
        subscriptionDetails = (SubscriptionDetails) in.readValue(SubscriptionDetails.class.getClassLoader());
    }

    /**
     * writeString stores a null field as a null marker, so a value absent from the JSON comes back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quantity);
        dest.writeString(item_id);
        dest.writeString(end_date);
        dest.writeString(device_id);
        dest.writeString(plan_name);
        dest.writeString(start_date);
        dest.writeString(interval_type);
        dest.writeString(interval_duration);
        dest.writeString(location_id);
        dest.writeString(fan_id);
        dest.writeString(slots);
        dest.writeString(mobapp_id);
        dest.writeString(subscription_plan_id);
        dest.writeString(settings);
        dest.writeString(shipping_address_id);
        dest.writeString(shippingAddress);
        dest.writeString(time_zone);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(subscription_price);
        dest.writeString(transaction_id);
        dest.writeString(item_name);
        dest.writeString(created);
        dest.writeValue(subscriptionDetails);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
