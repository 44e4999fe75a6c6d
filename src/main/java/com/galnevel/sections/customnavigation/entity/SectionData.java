/*
 * Gson and Parcel model naming a target section by app-tab id, tab id and tab name. Its presence
 * in CommandData is what makes an HTML row tappable in the adapter.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionData implements Parcelable {

    /**
     * Both ids are boxed Integers, so missing JSON values stay null, and writeValue carries that
     * null through the parcel.
     */
    @Expose
    @SerializedName("apptab_id")
    public Integer apptabId;

    @Expose
    @SerializedName("tab_id")
    public Integer tabId;

    @Expose
    @SerializedName("tab_name")
    public String tabName;

    public final static Parcelable.Creator<SectionData> CREATOR = new Creator<SectionData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        public SectionData[] newArray(int size) {
            return (new SectionData[size]);
        }

    }
            ;

    /**
     * Reads apptabId, tabId, then tabName, in the order writeToParcel writes them.
     */
    protected SectionData(Parcel in) {
        this.apptabId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.tabId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.tabName = ((String) in.readValue((String.class.getClassLoader())));
    }

    public SectionData() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(apptabId);
        dest.writeValue(tabId);
        dest.writeValue(tabName);
    }
}
