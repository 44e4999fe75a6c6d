/*
 * Carries one reward entry's identifiers (reward, location, catalog, item and two app-level ids)
 * and moves it two ways. Gson fills or emits the fields under the snake_case JSON keys given in
 * @SerializedName, and Android's Parcel transport copies the object between components.
 * writeToParcel and the Parcel constructor form a pair that must handle the same six fields in the
 * same order: int, string, int, string, string, string. CREATOR is the entry point Parcel uses to
 * rebuild instances, including inside the reward list of SpendLoyaltyGetRedeemsModel.
 */
package com.galnevel.spendloyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardItem implements Parcelable {

    @Expose
    @SerializedName("reward_id")
    private int rewardId;

    @Expose
    @SerializedName("apptab_id")
    private String apptabId;

    @Expose
    @SerializedName("location_id")
    private int locationId;

    @Expose
    @SerializedName("catalog_id")
    private String catalogId;

    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("mobapp_id")
    private String mobappId;

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getApptabId() {
        return apptabId;
    }

    public void setApptabId(String apptabId) {
        this.apptabId = apptabId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMobappId() {
        return mobappId;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rewardId);
        dest.writeString(this.apptabId);
        dest.writeInt(this.locationId);
        dest.writeString(this.catalogId);
        dest.writeString(this.itemId);
        dest.writeString(this.mobappId);
    }

    public RewardItem() {
    }

    /**
     * Values are read back by position, with no field tags, so adding a field means adding it at
     * the same position here and in writeToParcel.
     */
    protected RewardItem(Parcel in) {
        this.rewardId = in.readInt();
        this.apptabId = in.readString();
        this.locationId = in.readInt();
        this.catalogId = in.readString();
        this.itemId = in.readString();
        this.mobappId = in.readString();
    }

    public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel source) {
            return new RewardItem(source);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };
}
