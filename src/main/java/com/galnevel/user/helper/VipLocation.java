package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An outlet a VIP fan has access to, one entry of the fan's "VipLocation" list. Only the location
 * id is kept; it is matched against the app's outlet ids.
 */
public class VipLocation implements Parcelable {

    /**
     * Boxed so a missing id stays null instead of 0.
     */
    @Expose
    @SerializedName(value = "id")
    private Integer id;

    public VipLocation() {
    }

    /**
     * Must read in the order writeToParcel writes. The 0x00 marker restores a null id.
     */
    protected VipLocation(Parcel in) {
        id = in.readByte() == 0x00 ? null : in.readInt();
    }

    public Integer getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id writes only the 0x00 marker. Otherwise it writes 0x01 and then the int, so the
        // reader must check the marker before reading an int.
        if (id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used to rebuild instances from a Parcel, through the protected constructor.
     */
    public static final Parcelable.Creator<VipLocation> CREATOR = new Parcelable.Creator<VipLocation>() {
        @Override
        public VipLocation createFromParcel(Parcel in) {
            return new VipLocation(in);
        }

        @Override
        public VipLocation[] newArray(int size) {
            return new VipLocation[size];
        }
    };
}
