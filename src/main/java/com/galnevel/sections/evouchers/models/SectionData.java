/*
 * Holds four identifier strings that Gson fills from the JSON keys of the same names, and lets
 * Android pass them between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel stores bare values with no names.
 * Changing the order on one side alone would load each value into the wrong field.
 */
package com.galnevel.sections.evouchers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionData implements Parcelable {
    @Expose
    @SerializedName("record_id")
    public String record_id;

    @Expose
    @SerializedName("apptab_id")
    public String apptab_id;

    @Expose
    @SerializedName("tab_id")
    public String tab_id;

    @Expose
    @SerializedName("screen_id")
    public String screen_id;

    /**
     * Reads the values in writeToParcel's order. A null string written there comes back as null.
     */
    protected SectionData(Parcel in) {
        record_id = in.readString();
        apptab_id = in.readString();
        tab_id = in.readString();
        screen_id = in.readString();
    }

    public static final Creator<SectionData> CREATOR = new Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(record_id);
        dest.writeString(apptab_id);
        dest.writeString(tab_id);
        dest.writeString(screen_id);
    }
}
