/*
 * Holds one subscription parsed by Gson and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back by position. A new field has to be added at the same place on both
 * sides, or later values land in the wrong fields.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("start_date")
    @Expose
    public String start_date;
    @SerializedName("end_date")
    @Expose
    public String end_date;
    @SerializedName("interval_duration")
    @Expose
    public String interval_duration;
    @SerializedName("interval_type")
    @Expose
    public String interval_type;
    /**
     * Held as Object and parcelled with writeValue, so the Parcel records the value's type along
     * with the value.
     */
    @SerializedName("weekly_json")
    @Expose
    public Object weekly_json;
    @SerializedName("subscription_price")
    @Expose
    public String subscription_price;
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("subscription_status")
    @Expose
    public String subscription_status;
    @SerializedName("created")
    @Expose
    public Integer created;
    /**
     * Filled from the "SingleSubscriptionOrder" key into an UpcomingOrder. That object is nested
     * with writeValue and read back using its own class loader.
     */
    @SerializedName("SingleSubscriptionOrder")
    @Expose
    public UpcomingOrder upcomingOrder;

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    protected Subscription(Parcel in) {
        id = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        interval_duration = in.readString();
        interval_type = in.readString();
        weekly_json = in.readValue(Object.class.getClassLoader());
        subscription_price = in.readString();
        quantity = in.readString();
        subscription_status = in.readString();
        // Reads the marker byte written for created: 0 restores null, and any other value means an
        // int follows.
        if (in.readByte() == 0) {
            created = null;
        } else {
            created = in.readInt();
        }
        upcomingOrder = (UpcomingOrder) in.readValue(UpcomingOrder.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(interval_duration);
        dest.writeString(interval_type);
        dest.writeValue(weekly_json);
        dest.writeString(subscription_price);
        dest.writeString(quantity);
        dest.writeString(subscription_status);
        // Null marker byte precedes the nullable Integer
        if (created == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(created);
        }
        dest.writeValue(upcomingOrder);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
