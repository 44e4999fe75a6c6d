/*
 * Holds a location's name, address, id and phone as read by Gson, and moves it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the six strings
 * in the same order, because a Parcel carries no field names and is read back by position only.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationAddress implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("address1")
    public String address1;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("phone")
    public String phone;


    public String countryCode;

    /**
     * Reads the fields in the exact order writeToParcel wrote them; a string written as null comes
     * back as null.
     */
    public LocationAddress(Parcel in) {
        name = in.readString();
        address1 = in.readString();
        id = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        address_line_1 = in.readString();
    }

    public LocationAddress() {
    }

    public String address_line_1;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address1);
        dest.writeString(id);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(address_line_1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationAddress> CREATOR = new Creator<LocationAddress>() {
        @Override
        public LocationAddress createFromParcel(Parcel in) {
            return new LocationAddress(in);
        }

        @Override
        public LocationAddress[] newArray(int size) {
            return new LocationAddress[size];
        }
    };
}
