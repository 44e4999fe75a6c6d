/*
 * Holds a point count, a membership type and a description, filled by Gson from the JSON keys
 * point, membership and description. It is passed as a Parcelable, and FanModel writes it with
 * writeValue. The Parcel constructor reads in the same order that writeToParcel writes.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipDetails implements Parcelable {

    @Expose
    @SerializedName(value = "point")
    public Integer point;
    @Expose
    @SerializedName(value = "membership")
    public String membershipType;
    @Expose
    @SerializedName(value = "description")
    public String description;

    protected MembershipDetails(Parcel in) {
        // Marker byte 0 means point was null and no int follows. Otherwise the int is read next,
        // as writeToParcel emits it.
        point = in.readByte() == 0x00 ? null : in.readInt();
        membershipType = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (point == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(point);
        }
        dest.writeString(membershipType);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MembershipDetails> CREATOR = new Parcelable.Creator<MembershipDetails>() {
        @Override
        public MembershipDetails createFromParcel(Parcel in) {
            return new MembershipDetails(in);
        }

        @Override
        public MembershipDetails[] newArray(int size) {
            return new MembershipDetails[size];
        }
    };
}
