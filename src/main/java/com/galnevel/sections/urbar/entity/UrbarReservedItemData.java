/*
 * Wraps the reward list that Gson reads from the reward_list key, plus a consumed-reward list that
 * only code sets. Only rewardList crosses a Parcel: writeTypedList writes it, and the Parcel
 * constructor rebuilds it through Reward.CREATOR.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrbarReservedItemData implements Parcelable {

    public static final Creator<UrbarReservedItemData> CREATOR = new Creator<UrbarReservedItemData>() {
        @Override
        public UrbarReservedItemData createFromParcel(Parcel source) {
            return new UrbarReservedItemData(source);
        }

        @Override
        public UrbarReservedItemData[] newArray(int size) {
            return new UrbarReservedItemData[size];
        }
    };
    @SerializedName("reward_list")
    @Expose
    private List<Reward> rewardList = null;
    private List<Reward> consumedRewardList = null;

    public UrbarReservedItemData() {
    }

    protected UrbarReservedItemData(Parcel in) {
        this.rewardList = in.createTypedArrayList(Reward.CREATOR);
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public List<Reward> getConsumedRewardList() {
        return consumedRewardList;
    }

    public void setConsumedRewardList(List<Reward> consumedRewardList) {
        this.consumedRewardList = consumedRewardList;
    }

    public void setRewardList(List<Reward> rewardList) {

        this.rewardList = rewardList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Reward is written with its own writeToParcel.
        dest.writeTypedList(this.rewardList);
    }
}
