/*
 * An item's subscription plan, read from JSON together with its Setting and passed between screens
 * as a Parcelable. writeToParcel and the Parcel constructor must stay in step: two strings, then a
 * presence byte, then the seven setting strings only when that byte is 1. No setters are shown, so
 * the fields are filled only by Gson or by the parcel.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subscription plan offered for an item, with the item's settings for it. Plan ids: "1"
 * everyday, "2" weekly, "3" monthly, "4" quarterly, "5" half yearly, "6" yearly.
 */
public class Plan implements Parcelable {

    @Expose
    @SerializedName("plan_id")
    private String planId;
    @Expose
    @SerializedName("plan_name")
    private String plan_name;
    @Expose
    @SerializedName("Setting")
    private Setting setting;

    public Plan() {
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public Setting getSetting() {
        return setting;
    }

    /**
     * The setting travels as its seven strings, in the order read back by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planId);
        dest.writeString(plan_name);
        // The byte records whether a setting follows, so a plan with no setting comes back with
        // setting null, and no strings that were never written get read.
        dest.writeByte((byte) (setting != null ? 1 : 0));
        if (setting != null) {
            dest.writeString(setting.getItem_id());
            dest.writeString(setting.getSubscription_plan_id());
            dest.writeString(setting.getMax_orderable_quantity());
            dest.writeString(setting.getMin_days());
            dest.writeString(setting.getMax_days());
            dest.writeString(setting.getRepeat_count());
            dest.writeString(setting.getSubscription_price());
        }
    }

    protected Plan(Parcel in) {
        planId = in.readString();
        plan_name = in.readString();
        // Only 1 means a setting was written; any other byte leaves setting null and reads nothing
        // more.
        if (in.readByte() == 1) {
            // A fresh Setting is filled through its setters because the parcel carries only its
            // strings, not the object.
            setting = new Setting();
            setting.setItem_id(in.readString());
            setting.setSubscription_plan_id(in.readString());
            setting.setMax_orderable_quantity(in.readString());
            setting.setMin_days(in.readString());
            setting.setMax_days(in.readString());
            setting.setRepeat_count(in.readString());
            setting.setSubscription_price(in.readString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
