/*
 * Holds a sub-section record read by Gson from record_id and record_name, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the fields
 * in the same order, id then name. writeValue and readValue allow either field to be null.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubSectionData implements Parcelable {

    @Expose
    @SerializedName("record_id")
    public Integer recordId;
    @Expose
    @SerializedName("record_name")
    public String recordName;

    protected SubSectionData(Parcel in) {
        // Must read in the order writeToParcel writes; a reordered read would load the wrong
        // fields.
        recordId = (Integer) in.readValue(Integer.class.getClassLoader());
        recordName = (String) in.readValue(String.class.getClassLoader());
    }

    public SubSectionData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(recordId);
        dest.writeValue(recordName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SubSectionData> CREATOR = new Parcelable.Creator<SubSectionData>() {
        @Override
        public SubSectionData createFromParcel(Parcel in) {
            return new SubSectionData(in);
        }

        @Override
        public SubSectionData[] newArray(int size) {
            return new SubSectionData[size];
        }
    };
}
