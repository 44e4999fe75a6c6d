/*
 * Holds one purchased reward, which Gson fills from the buy-reward "data" object and from a wallet
 * record's "purchased_detail". It can also be passed between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. The nested
 * RewardItem is carried through writeValue and readValue.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoughtItemData implements Parcelable {

    @Expose
    @SerializedName(value = "redeem_id")
    public String redeem_id;
    @Expose
    @SerializedName(value = "redemption_code")
    public String redemption_code;
    @Expose
    @SerializedName(value = "quantity")
    public String quantity;
    @Expose
    @SerializedName(value = "total_amount")
    public Integer total_amount;
    @Expose
    @SerializedName(value = "reward")
    public RewardItem rewardItem;
    @Expose
    @SerializedName(value = "purchase_date")
    public Integer purchase_date;
    @Expose
    @SerializedName(value = "code")
    public String code;
    /**
     * The JSON key "bar_code" fills the field qr_code; Gson goes by the annotation, not the field
     * name.
     */
    @Expose
    @SerializedName(value = "bar_code")
    public String qr_code;

    public BoughtItemData() {
    }

    /**
     * Must mirror writeToParcel step for step; reading one field out of order shifts every later
     * read and corrupts the rest of the object.
     */
    public BoughtItemData(Parcel in) {
        redeem_id = in.readString();
        redemption_code = in.readString();
        quantity = in.readString();
        // A flag byte comes before the amount: 0 means null, 1 means an int follows. This lets a
        // null amount survive the round trip, since Parcel has no null int.
        total_amount = in.readByte() == 0x00 ? null : in.readInt();
        // readValue needs RewardItem's class loader to find its CREATOR and rebuild the nested
        // object that writeValue stored.
        rewardItem = (RewardItem) in.readValue(RewardItem.class.getClassLoader());
        purchase_date = in.readInt();
        code = in.readString();
        qr_code = in.readString();
    }


    public static final Creator<BoughtItemData> CREATOR = new Creator<BoughtItemData>() {
        @Override
        public BoughtItemData createFromParcel(Parcel in) {
            return new BoughtItemData(in);
        }

        @Override
        public BoughtItemData[] newArray(int size) {
            return new BoughtItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redeem_id);
        dest.writeString(redemption_code);
        dest.writeString(quantity);
        if (total_amount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(total_amount);
        }
        dest.writeValue(rewardItem);
        dest.writeInt(purchase_date);
        dest.writeString(code);
        dest.writeString(qr_code);
    }
}
