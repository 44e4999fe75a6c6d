package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The VIP membership group of a fan ("VipGroup" in the fan data): its name and icon URL, shown on
 * the VIP screens.
 */
public class VipGroup implements Parcelable {

    /**
     * Gson maps the "name" key to this field.
     */
    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "group_icon")
    private String groupIcon;

    /**
     * Empty constructor for Gson.
     */
    public VipGroup() {
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected VipGroup(Parcel in) {
        name = in.readString();
        groupIcon = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is read back by the Parcel constructor; keep both in step when adding
        // fields.
        dest.writeString(name);
        dest.writeString(groupIcon);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Parcelable.Creator<VipGroup> CREATOR = new Parcelable.Creator<VipGroup>() {
        @Override
        public VipGroup createFromParcel(Parcel in) {
            return new VipGroup(in);
        }

        @Override
        public VipGroup[] newArray(int size) {
            return new VipGroup[size];
        }
    };
}
