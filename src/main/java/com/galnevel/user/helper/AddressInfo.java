/*
 * Holds six address strings that Gson maps from JSON keys such as "address_line_1" and "pincode",
 * and that Android passes between components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressInfo implements Parcelable {


    @Expose
    @SerializedName("address_line_1")
    public String address_line_1;
    @Expose
    @SerializedName("address_line_2")
    public String address_line_2;
    @Expose
    @SerializedName("address_line_3")
    public String address_line_3;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("pincode")
    public String pincode;

    /**
     * The reads must follow the write order in writeToParcel exactly, or the values land in the
     * wrong fields.
     */
    public AddressInfo(Parcel in) {
        address_line_1 = in.readString();
        address_line_2 = in.readString();
        address_line_3 = in.readString();
        city = in.readString();
        country = in.readString();
        pincode = in.readString();
    }

    /**
     * An empty constructor that Gson and other callers can use to create an instance before
     * setting its fields.
     */
    public AddressInfo() {
    }

    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_line_1);
        dest.writeString(address_line_2);
        dest.writeString(address_line_3);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(pincode);
    }
}
