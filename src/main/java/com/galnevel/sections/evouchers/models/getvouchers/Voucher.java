/*
 * Holds one entry of the voucher list, filled by Gson from each element of the "vouchers" array,
 * and can be passed between Android components as a Parcelable. It carries fewer fields than the
 * single-voucher model and types several differently: dates are numbers, quantity is text, and the
 * flags are nullable Booleans. The Parcel constructor and writeToParcel copy the fields in the
 * same fixed order, and each Boolean is written as one byte with a third value for null.
 */
package com.galnevel.sections.evouchers.models.getvouchers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voucher implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild a Voucher through the protected constructor and
     * newArray to size arrays; both are required by the Parcelable contract.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    @SerializedName("fan_voucher_id")
    @Expose
    public String fan_voucher_id;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("short_description")
    @Expose
    public String short_description;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("voucher_type")
    @Expose
    public String voucher_type;
    @SerializedName("discount_type")
    @Expose
    public String discount_type;
    @SerializedName("voucher_value")
    @Expose
    public String voucher_value;
    @SerializedName("discount_max_amount")
    @Expose
    public String discount_max_amount;

    /**
     * Kept as a String here, unlike the long quantity in the single-voucher model, so numeric use
     * needs parsing.
     */
    @SerializedName("quantity")
    @Expose
    public String quantity;

    /**
     * Primitive longs, as are the two dates below, so a missing key reads as 0 rather than null.
     */
    @SerializedName("expiry_date")
    @Expose
    public long expiry_date;

    @SerializedName("redeemed_date")
    @Expose
    public long redeemed_date;

    @SerializedName("purchased_date")
    @Expose
    public long purchased_date;



    @SerializedName("currency_label")
    @Expose
    public String currencyLabel;

    /**
     * Boxed Boolean, so an absent "is_redeemed" stays null; the same holds for is_gifted,
     * is_purchased and is_prepaid.
     */
    @SerializedName("is_redeemed")
    @Expose
    public Boolean is_redeemed;

    @SerializedName("voucher_code")
    @Expose
    public String voucher_code;

    @SerializedName("is_gifted")
    @Expose
    public Boolean is_gifted;

    @SerializedName("location_id")
    @Expose
    public String location_id;

    @SerializedName("is_purchased")
    @Expose
    public Boolean is_purchased;

    @SerializedName("is_prepaid")
    @Expose
    public Boolean is_prepaid;

    @SerializedName("voucher_id")
    @Expose
    public String voucher_id;

    @SerializedName("offer_items")
    @Expose
    public String offer_items;


    /**
     * Reads values in exactly the order writeToParcel writes them; a one-sided change to the order
     * misaligns every following field.
     */
    protected Voucher(Parcel in) {
        fan_voucher_id = in.readString();
        image = in.readString();
        title = in.readString();
        short_description = in.readString();
        description = in.readString();
        voucher_type = in.readString();
        discount_type = in.readString();
        voucher_value = in.readString();
        discount_max_amount = in.readString();
        quantity = in.readString();
        // The three dates are read back to back as longs, mirroring the three writeLong calls.
        expiry_date = in.readLong();
        redeemed_date = in.readLong();
        purchased_date = in.readLong();
        currencyLabel = in.readString();
        // a byte of 2 stands for a null Boolean
        byte tmpIs_redeemed = in.readByte();
        is_redeemed = tmpIs_redeemed == 2 ? null : tmpIs_redeemed != 0;
        voucher_code = in.readString();
        byte tmpIs_gifted = in.readByte();
        is_gifted = tmpIs_gifted == 2 ? null : tmpIs_gifted != 0;
        location_id = in.readString();
        byte tmpIs_purchased = in.readByte();
        is_purchased = tmpIs_purchased == 2 ? null : tmpIs_purchased != 0;
        byte tmpIs_prepaid = in.readByte();
        is_prepaid = tmpIs_prepaid == 2 ? null : tmpIs_prepaid != 0;
        voucher_id = in.readString();
        offer_items = in.readString();
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the constructor reads; flags is unused. Strings handle null
     * through writeString, and each Boolean uses the three-value byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fan_voucher_id);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(short_description);
        dest.writeString(description);
        dest.writeString(voucher_type);
        dest.writeString(discount_type);
        dest.writeString(voucher_value);
        dest.writeString(discount_max_amount);
        dest.writeString(quantity);
        dest.writeLong(expiry_date);
        dest.writeLong(redeemed_date);
        dest.writeLong(purchased_date);
        dest.writeString(currencyLabel);
        // Example: null writes 2, TRUE writes 1 and FALSE writes 0. The constructor maps 2 back to
        // null and any other non-zero byte to true.
        if (is_redeemed == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_redeemed ? 1 : 0));
        }
        dest.writeString(voucher_code);
        if (is_gifted == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_gifted ? 1 : 0));
        }
        dest.writeString(location_id);
        if (is_purchased == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_purchased ? 1 : 0));
        }
        if (is_prepaid == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_prepaid ? 1 : 0));
        }
        dest.writeString(voucher_id);
        // Written last, so the constructor reads offer_items last as well.
        dest.writeString(offer_items);
    }
}
