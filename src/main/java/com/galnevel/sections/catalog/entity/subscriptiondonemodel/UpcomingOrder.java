/*
 * Next scheduled order of a subscription, read by Gson from the "SingleSubscriptionOrder" key. It
 * is parcelled as six strings so it can travel inside Subscription.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpcomingOrder implements Parcelable {

    /**
     * The date and slot bounds are raw strings, and this class does no parsing or checking of
     * them.
     */
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("slot_start")
    @Expose
    public String slot_start;
    @SerializedName("slot_end")
    @Expose
    public String slot_end;

    /**
     * Lets Android rebuild an UpcomingOrder from a Parcel, including when Subscription reads it
     * back with readValue.
     */
    public static final Creator<UpcomingOrder> CREATOR = new Creator<UpcomingOrder>() {
        @Override
        public UpcomingOrder createFromParcel(Parcel in) {
            return new UpcomingOrder(in);
        }

        @Override
        public UpcomingOrder[] newArray(int size) {
            return new UpcomingOrder[size];
        }
    };

    /**
     * Reads the six strings in the order writeToParcel writes them. Reordering either side would
     * silently swap values.
     */
    protected UpcomingOrder(Parcel in) {
        date = in.readString();
        id = in.readString();
        status = in.readString();
        quantity = in.readString();
        slot_start = in.readString();
        slot_end = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(quantity);
        dest.writeString(slot_start);
        dest.writeString(slot_end);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
