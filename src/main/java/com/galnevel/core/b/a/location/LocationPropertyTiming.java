/*
 * Holds one day's start and end times for pickup, delivery and dine-in of a location property.
 * Gson fills it from the exposed fields, and it travels between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the nine strings in one fixed order,
 * which CREATOR relies on to rebuild the object. Every value stays a string, so no parsing or
 * validation happens here.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day's pickup, delivery and dine-in hours of an outlet, as listed under
 * "LocationPropertyTiming". Times are kept as the "H:m:s" strings the server sends.
 */
public class LocationPropertyTiming implements Parcelable {
    /**
     * The framework uses this to rebuild instances; newArray only allocates an array of null
     * slots.
     */
    public static final Parcelable.Creator<LocationPropertyTiming> CREATOR = new Parcelable.Creator<LocationPropertyTiming>() {
        public LocationPropertyTiming createFromParcel(Parcel in) {
            return new LocationPropertyTiming(in);
        }

        public LocationPropertyTiming[] newArray(int size) {
            return new LocationPropertyTiming[size];
        }
    };
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("location_property_id")
    private String locationPropertyId;
    @Expose
    @SerializedName("day")
    private String day;
    @Expose
    @SerializedName("pickup_hours_start")
    private String pickupHoursStart;
    @Expose
    @SerializedName("pickup_hours_end")
    private String pickupHoursEnd;
    @Expose
    @SerializedName("delivery_hours_start")
    private String deliveryHoursStart;
    @Expose
    @SerializedName("delivery_hours_end")
    private String deliveryHoursEnd;
    @Expose
    @SerializedName("dinein_hours_start")
    private String dineinHoursStart;
    @Expose
    @SerializedName("dinein_hours_end")
    private String dineinHoursEnd;

    /**
     * No-argument constructor for Gson; every field stays null until it is set.
     */
    public LocationPropertyTiming() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. A new field has to go at
        // the same position in both, or later values shift into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.locationPropertyId);
        dest.writeString(this.day);
        dest.writeString(this.pickupHoursStart);
        dest.writeString(this.pickupHoursEnd);
        dest.writeString(this.deliveryHoursStart);
        dest.writeString(this.deliveryHoursEnd);
        dest.writeString(this.dineinHoursStart);
        dest.writeString(this.dineinHoursEnd);
    }

    /**
     * Reads in the write order; a null written by writeString comes back as null.
     */
    protected LocationPropertyTiming(Parcel in) {
        this.id = in.readString();
        this.locationPropertyId = in.readString();
        this.day = in.readString();
        this.pickupHoursStart = in.readString();
        this.pickupHoursEnd = in.readString();
        this.deliveryHoursStart = in.readString();
        this.deliveryHoursEnd = in.readString();
        this.dineinHoursStart = in.readString();
        this.dineinHoursEnd = in.readString();
    }
}
