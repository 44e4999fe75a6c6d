/*
 * Holds a fan id, name, mobile value and email mapped by Gson, and passes them across components
 * as a Parcelable. Every field is written with writeValue in the order fanId, name, email, mobile,
 * and CREATOR reads them back in that same order. mobile is typed Object, so whatever Gson decodes
 * for it is kept as-is.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FanQrData implements Parcelable, Cloneable {

    @Expose
    @SerializedName(value = "fan_id")
    private String fanId;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "mobile")
    private Object mobile;

    @Expose
    @SerializedName(value = "email")
    private String email;

    private final static long serialVersionUID = 4920559624541819195L;

    public String getFanId() {
        return fanId;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order. createFromParcel must keep
        // this order: fanId, name, email, then mobile.
        dest.writeValue(fanId);
        dest.writeValue(name);
        dest.writeValue(email);
        dest.writeValue(mobile);
    }

    public static final Parcelable.Creator<FanQrData> CREATOR = new Parcelable.Creator<FanQrData>() {
        @Override
        public FanQrData createFromParcel(Parcel in) {
            FanQrData fanQrData = new FanQrData();
            fanQrData.fanId = (String) in.readValue(String.class.getClassLoader());
            fanQrData.name = (String) in.readValue(String.class.getClassLoader());
            fanQrData.email = (String) in.readValue(String.class.getClassLoader());
            // The value comes back as whatever type writeValue recorded for it, and is not cast.
            fanQrData.mobile = in.readValue(Object.class.getClassLoader());
            return fanQrData;
        }

        @Override
        public FanQrData[] newArray(int size) {
            return new FanQrData[size];
        }
    };
}
