/*
 * Wraps a list of Reward objects read from the JSON key reward_list and carries it across Android
 * parcels. A second list of consumed rewards is set by callers and lives only in memory, because
 * the parcel methods write and read rewardList alone.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudBarReservedItemData implements Parcelable{

    public CloudBarReservedItemData() {
    }

    @Expose
    @SerializedName(value = "reward_list")
    private List<Reward> rewardList = null;

    public List<Reward> getRewardList() {
        return rewardList;
    }

    /**
     * Has no Gson annotations and is not written to the parcel, so a copy rebuilt from a parcel
     * has this as null until setConsumedRewardList is called.
     */
    private List<Reward> consumedRewardList = null;

    public List<Reward> getConsumedRewardList() {
        return consumedRewardList;
    }

    public void setConsumedRewardList(List<Reward> consumedRewardList) {
        this.consumedRewardList = consumedRewardList;
    }

    public void setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Reads back the list written by writeTypedList, building each element with Reward.CREATOR; a
     * list written as null stays null.
     */
    protected CloudBarReservedItemData(Parcel in) {
        rewardList = in.createTypedArrayList(Reward.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewardList);
    }

    public static final Creator<CloudBarReservedItemData> CREATOR = new Creator<CloudBarReservedItemData>() {
        @Override
        public CloudBarReservedItemData createFromParcel(Parcel in) {
            return new CloudBarReservedItemData(in);
        }

        @Override
        public CloudBarReservedItemData[] newArray(int size) {
            return new CloudBarReservedItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
