/*
 * Gson target for a flat record of voucher, payment, gifting and platform fields that also
 * implements Parcelable, so Android can carry it between components. Nearly every field is a
 * String, including dates, costs and flags; only created and modified are Integer. The Parcel
 * constructor and writeToParcel walk the same fields in the same order. created and modified each
 * carry a presence byte before their value so that null survives the round trip. Adding, removing
 * or reordering a field means changing both methods in exactly the same way.
 */
package com.galnevel.sections.evouchers.models.getredeemcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemData implements Parcelable {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("mobapp_id")
    public String mobapp_id;

    @Expose
    @SerializedName("corporate_partner_id")
    public String corporate_partner_id;

    @Expose
    @SerializedName("corporate_user_id")
    public String corporate_user_id;

    @Expose
    @SerializedName("fan_id")
    public String fan_id;

    @Expose
    @SerializedName("tag_id")
    public String tag_id;

    @Expose
    @SerializedName("used_location_id")
    public String used_location_id;

    @Expose
    @SerializedName("voucher_id")
    public String voucher_id;

    @Expose
    @SerializedName("voucher_type")
    public String voucher_type;

    @Expose
    @SerializedName("voucher_usage_type")
    public String voucher_usage_type;

    @Expose
    @SerializedName("voucher_code")
    public String voucher_code;

    @Expose
    @SerializedName("redeemed_location_name")
    public String redeemed_location_name;

    @Expose
    @SerializedName("voucher_status")
    public String voucher_status;

    /**
     * voucher_status, status, is_redeemed and expired are all free-form strings here, so their
     * allowed values are set by the server and not checked by this class.
     */
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("is_redeemed")
    public String is_redeemed;

    @Expose
    @SerializedName("redeemed_location_id")
    public String redeemed_location_id;

    @Expose
    @SerializedName("redeemed_date")
    public String redeemed_date;

    @Expose
    @SerializedName("expired")
    public String expired;

    /**
     * expiry_date, start_date, end_date and the other dates arrive as text and are never parsed
     * here, so any format check belongs to the caller.
     */
    @Expose
    @SerializedName("expiry_date")
    public String expiry_date;

    @Expose
    @SerializedName("purchased_date")
    public String purchased_date;

    @Expose
    @SerializedName("payment_mode")
    public String payment_mode;

    @Expose
    @SerializedName("purchased_cost")
    public String purchased_cost;

    @Expose
    @SerializedName("voucher_value")
    public String voucher_value;

    @Expose
    @SerializedName("max_discount")
    public String max_discount;

    @Expose
    @SerializedName("order_id")
    public String order_id;

    @Expose
    @SerializedName("payment_state")
    public String payment_state;

    /**
     * Held as a plain String. If the key carried a JSON object instead of a string, Gson would
     * reject it rather than nest it.
     */
    @Expose
    @SerializedName("before_payment_json")
    public String before_payment_json;

    @Expose
    @SerializedName("payment_transaction_id")
    public String payment_transaction_id;

    @Expose
    @SerializedName("gifted_user_id")
    public String gifted_user_id;

    @Expose
    @SerializedName("gifted_email")
    public String gifted_email;

    @Expose
    @SerializedName("gifted_phone")
    public String gifted_phone;

    @Expose
    @SerializedName("gifted_fan_id")
    public String gifted_fan_id;

    @Expose
    @SerializedName("gifted_date")
    public String gifted_date;

    @Expose
    @SerializedName("activation_platform")
    public String activation_platform;

    @Expose
    @SerializedName("purchased_platform")
    public String purchased_platform;

    @Expose
    @SerializedName("usage_platform")
    public String usage_platform;

    @Expose
    @SerializedName("start_date")
    public String start_date;

    @Expose
    @SerializedName("end_date")
    public String end_date;

    @Expose
    @SerializedName("used_date")
    public String used_date;

    @Expose
    @SerializedName("deleted")
    public String deleted;

    /**
     * Boxed Integer, so a missing or null key stays null. A non-integer number makes Gson fail the
     * parse.
     */
    @Expose
    @SerializedName("created")
    public Integer created;

    @Expose
    @SerializedName("modified")
    public Integer modified;

    @Expose
    @SerializedName("ip_address")
    public String ip_address;

    @Expose
    @SerializedName("mac_address")
    public String mac_address;

    @Expose
    @SerializedName("platform")
    public String platform;

    @Expose
    @SerializedName("deleted_date")
    public String deleted_date;

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. The reads must follow exactly
     * that order, since the Parcel holds values without names.
     */
    protected RedeemData(Parcel in) {
        id = in.readString();
        mobapp_id = in.readString();
        corporate_partner_id = in.readString();
        corporate_user_id = in.readString();
        fan_id = in.readString();
        tag_id = in.readString();
        used_location_id = in.readString();
        voucher_id = in.readString();
        voucher_type = in.readString();
        voucher_usage_type = in.readString();
        voucher_code = in.readString();
        redeemed_location_name = in.readString();
        voucher_status = in.readString();
        status = in.readString();
        is_redeemed = in.readString();
        redeemed_location_id = in.readString();
        redeemed_date = in.readString();
        expired = in.readString();
        expiry_date = in.readString();
        purchased_date = in.readString();
        payment_mode = in.readString();
        purchased_cost = in.readString();
        voucher_value = in.readString();
        max_discount = in.readString();
        order_id = in.readString();
        payment_state = in.readString();
        before_payment_json = in.readString();
        payment_transaction_id = in.readString();
        gifted_user_id = in.readString();
        gifted_email = in.readString();
        gifted_phone = in.readString();
        gifted_fan_id = in.readString();
        gifted_date = in.readString();
        activation_platform = in.readString();
        purchased_platform = in.readString();
        usage_platform = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        used_date = in.readString();
        deleted = in.readString();
        // Presence byte: 0 means writeToParcel saw null and no int follows; any other value means
        // an int comes next. Skipping this read would shift every later field.
        if (in.readByte() == 0) {
            created = null;
        } else {
            created = in.readInt();
        }
        // modified uses the same presence scheme. For example, created=null and modified=5 are
        // stored as byte 0, then byte 1, then int 5.
        if (in.readByte() == 0) {
            modified = null;
        } else {
            modified = in.readInt();
        }
        // The last four strings come after the two Integer blocks, so they also depend on the
        // presence bytes being read correctly.
        ip_address = in.readString();
        mac_address = in.readString();
        platform = in.readString();
        deleted_date = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name when unparceling. newArray supplies
     * typed arrays when a whole array is unparceled.
     */
    public static final Creator<RedeemData> CREATOR = new Creator<RedeemData>() {
        @Override
        public RedeemData createFromParcel(Parcel in) {
            return new RedeemData(in);
        }

        @Override
        public RedeemData[] newArray(int size) {
            // Returns an array of size null slots, which Android fills with the unparceled
            // entries.
            return new RedeemData[size];
        }
    };

    /**
     * Zero tells Android that none of the written values are file descriptors. This holds because
     * only strings, bytes and ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in field order. flags is ignored because nothing here depends on the
     * write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mobapp_id);
        dest.writeString(corporate_partner_id);
        dest.writeString(corporate_user_id);
        dest.writeString(fan_id);
        dest.writeString(tag_id);
        dest.writeString(used_location_id);
        dest.writeString(voucher_id);
        dest.writeString(voucher_type);
        dest.writeString(voucher_usage_type);
        dest.writeString(voucher_code);
        dest.writeString(redeemed_location_name);
        dest.writeString(voucher_status);
        dest.writeString(status);
        dest.writeString(is_redeemed);
        dest.writeString(redeemed_location_id);
        dest.writeString(redeemed_date);
        dest.writeString(expired);
        dest.writeString(expiry_date);
        dest.writeString(purchased_date);
        dest.writeString(payment_mode);
        dest.writeString(purchased_cost);
        dest.writeString(voucher_value);
        dest.writeString(max_discount);
        dest.writeString(order_id);
        dest.writeString(payment_state);
        dest.writeString(before_payment_json);
        dest.writeString(payment_transaction_id);
        dest.writeString(gifted_user_id);
        dest.writeString(gifted_email);
        dest.writeString(gifted_phone);
        dest.writeString(gifted_fan_id);
        dest.writeString(gifted_date);
        dest.writeString(activation_platform);
        dest.writeString(purchased_platform);
        dest.writeString(usage_platform);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(used_date);
        dest.writeString(deleted);
        // Parcel has no nullable int, so a flag byte comes first: 0 alone for null, or 1 followed
        // by the value otherwise. This matches the constructor's checks.
        if (created == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(created);
        }
        if (modified == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(modified);
        }
        // These must stay after the Integer blocks to mirror the constructor.
        dest.writeString(ip_address);
        dest.writeString(mac_address);
        dest.writeString(platform);
        dest.writeString(deleted_date);
    }
}
