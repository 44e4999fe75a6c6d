/*
 * Gson and Parcel model pairing an id with a name, one entry of a command's applicable_location
 * list.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicableLocation implements Parcelable {

    /**
     * Boxed Integer, so a missing id is null rather than 0, and writeValue carries that null
     * through the parcel.
     */
    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    public final static Parcelable.Creator<ApplicableLocation> CREATOR = new Creator<ApplicableLocation>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ApplicableLocation createFromParcel(Parcel in) {
            return new ApplicableLocation(in);
        }

        public ApplicableLocation[] newArray(int size) {
            return (new ApplicableLocation[size]);
        }

    }
            ;

    /**
     * Reads the id, then the name, in the order writeToParcel writes them.
     */
    protected ApplicableLocation(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ApplicableLocation() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
    }

}
