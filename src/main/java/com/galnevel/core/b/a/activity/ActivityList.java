/*
 * Wraps the JSON "Activity" array as a parcelable list. The entries are written after whatever
 * state BaseParcelable writes, and they are read back in that same order.
 */
package com.galnevel.core.b.a.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

public class ActivityList extends BaseParcelable {
    public static final Parcelable.Creator<ActivityList> CREATOR = new Parcelable.Creator<ActivityList>() {
        public ActivityList createFromParcel(Parcel in) {
            return new ActivityList(in);
        }

        public ActivityList[] newArray(int size) {
            return new ActivityList[size];
        }
    };
    /**
     * Package-private and left unset by the no-arg constructor, so it stays null until Gson or the
     * parcel constructor fills it.
     */
    @Expose
    @SerializedName("Activity")
    List<Activity2> activities;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.activities);
    }

    public ActivityList() {
    }

    /**
     * Base state must be read first to mirror writeToParcel. The list is then created fresh, and
     * readList fills it using Activity2's class loader.
     */
    protected ActivityList(Parcel in) {
        super(in);
        this.activities = new ArrayList();
        in.readList(this.activities, Activity2.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }
}
