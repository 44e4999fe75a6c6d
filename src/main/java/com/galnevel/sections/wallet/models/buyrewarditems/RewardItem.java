/*
 * Describes a reward offer, parsed by Gson from the "reward" key inside BoughtItemData and
 * parcelled as part of it. Most values, including redemption points and quantity limits, are kept
 * as the strings the JSON gives. Only the two dates are Integer. writeToParcel and the Parcel
 * constructor must keep the same field order, and each nullable date carries a presence byte ahead
 * of its value.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardItem implements Parcelable {

    @Expose
    @SerializedName(value = "id")
    public String id;
    @Expose
    @SerializedName(value = "apptab_id")
    public String apptab_id;
    @Expose
    @SerializedName(value = "title")
    public String title;
    @Expose
    @SerializedName(value = "description")
    public String description;
    @Expose
    @SerializedName(value = "image")
    public String image;
    @Expose
    @SerializedName(value = "redemption_points")
    public String redemption_points;
    @Expose
    @SerializedName(value = "redemption_via")
    public String redemption_via;
    @Expose
    @SerializedName(value = "available_location_id")
    public String available_location_id;
    @Expose
    @SerializedName(value = "start_date")
    public Integer start_date;
    @Expose
    @SerializedName(value = "end_date")
    public Integer end_date;
    @Expose
    @SerializedName(value = "min_qty")
    public String min_qty;
    @Expose
    @SerializedName(value = "max_qty")
    public String max_qty;
    @Expose
    @SerializedName(value = "reward_type")
    public String reward_type;
    @Expose
    @SerializedName(value = "prefix")
    public String prefix;

    public RewardItem() {
    }

    /**
     * Reads back in writeToParcel's order: eight strings, two flagged dates, then four strings. A
     * new field has to go into both methods at the same position.
     */
    public RewardItem(Parcel in) {
        id = in.readString();
        apptab_id = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        redemption_points = in.readString();
        redemption_via = in.readString();
        available_location_id = in.readString();
        // Flag byte 0 leaves the date null; 1 means the next int is the date. For example, a null
        // start_date and an end_date of 500 arrive as byte 0, byte 1, int 500.
        start_date = in.readByte() == 0x00 ? null : in.readInt();
        end_date = in.readByte() == 0x00 ? null : in.readInt();
        min_qty = in.readString();
        max_qty = in.readString();
        reward_type = in.readString();
        prefix = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances, including when BoughtItemData reads this class
     * back through readValue.
     */
    public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel in) {
            return new RewardItem(in);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apptab_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(redemption_points);
        dest.writeString(redemption_via);
        dest.writeString(available_location_id);
        // Parcel has no null int, so a presence byte is written first; the constructor relies on
        // it to keep a missing date null rather than 0.
        if (start_date == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(start_date);
        }
        if (end_date == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(end_date);
        }
        dest.writeString(min_qty);
        dest.writeString(max_qty);
        dest.writeString(reward_type);
        dest.writeString(prefix);
    }
}
