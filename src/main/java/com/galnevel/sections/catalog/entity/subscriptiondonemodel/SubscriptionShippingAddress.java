/*
 * Shipping address of a subscription as parsed by Gson, made Parcelable so it can be nested inside
 * SubscriptionDetails. Most fields are strings copied as they arrive. title, address_line_2 and
 * state are typed Object so Gson accepts any JSON value there, null included. Those three are
 * parcelled with writeValue, which stores the type with the value, and the rest use writeString.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionShippingAddress implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public Object title;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("address_line_1")
    @Expose
    public String address_line_1;
    @SerializedName("address_line_2")
    @Expose
    public Object address_line_2;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("state")
    @Expose
    public Object state;
    @SerializedName("zipcode")
    @Expose
    public String zipcode;
    /**
     * Coordinates are kept as strings, so callers parse them before using them as numbers.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("display_address")
    @Expose
    public String display_address;

    /**
     * Lets Android rebuild an address from a Parcel and allocate arrays of it.
     */
    public static final Creator<SubscriptionShippingAddress> CREATOR = new Creator<SubscriptionShippingAddress>() {
        @Override
        public SubscriptionShippingAddress createFromParcel(Parcel in) {
            return new SubscriptionShippingAddress(in);
        }

        @Override
        public SubscriptionShippingAddress[] newArray(int size) {
            return new SubscriptionShippingAddress[size];
        }
    };

    /**
     * Reads each field in the order writeToParcel writes it, using readValue for the three Object
     * fields and readString for the rest. Changing the order on one side only shifts values into
     * the wrong fields.
     */
    protected SubscriptionShippingAddress(Parcel in) {
        id = in.readString();
        title = in.readValue(Object.class.getClassLoader());
        name = in.readString();
        phone = in.readString();
        address_line_1 = in.readString();
        address_line_2 = in.readValue(Object.class.getClassLoader());
        city = in.readString();
        state = in.readValue(Object.class.getClassLoader());
        zipcode = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        display_address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(title);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address_line_1);
        dest.writeValue(address_line_2);
        dest.writeString(city);
        dest.writeValue(state);
        dest.writeString(zipcode);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(display_address);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
