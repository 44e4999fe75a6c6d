/*
 * A plan reference inside subscription records. Gson fills it from JSON, and it travels between
 * screens as a Parcelable that holds id, then plan_name.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The plan of a subscription ("SubscriptionPlan" in the subscription records).
 */
public class SubscriptionPlan implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("plan_name")
    @Expose
    public String plan_name;

    /**
     * An empty constructor, for Gson or for callers that fill the public fields themselves.
     */
    public SubscriptionPlan() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them; if either order changes alone, the
     * name lands in id.
     */
    protected SubscriptionPlan(Parcel in) {
        id = in.readString();
        plan_name = in.readString();
    }

    public String getPlanName() {
        return plan_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(plan_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild plans from a parcel, one at a time or as arrays.
     */
    public static final Creator<SubscriptionPlan> CREATOR = new Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel in) {
            return new SubscriptionPlan(in);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
