/*
 * Holds one voucher's full record, filled by Gson from the "data" object of the single-voucher
 * response, and can be passed between Android components as a Parcelable. Gson fills the public
 * fields by their JSON keys. The Parcel constructor and writeToParcel then copy every field in one
 * fixed order, so the two must list the fields identically. Strings go through
 * readString/writeString, which carry null on their own. The boxed Integer fields need an extra
 * presence byte, and the primitive booleans and longs are written directly.
 */
package com.galnevel.sections.evouchers.models.getvoucherbyid;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoucherDetails implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild a voucher from a parcel, which delegates to the
     * protected constructor, and calls newArray to size arrays of vouchers; both must stay public
     * static for the Parcelable contract.
     */
    public static final Creator<VoucherDetails> CREATOR = new Creator<VoucherDetails>() {
        @Override
        public VoucherDetails createFromParcel(Parcel in) {
            return new VoucherDetails(in);
        }

        @Override
        public VoucherDetails[] newArray(int size) {
            return new VoucherDetails[size];
        }
    };

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("mobapp_id")
    @Expose
    public String mobapp_id;
    @SerializedName("corporate_partner_id")
    @Expose
    public String corporate_partner_id;
    @SerializedName("corporate_user_id")
    @Expose
    public String corporate_user_id;
    @SerializedName("fan_id")
    @Expose
    public String fan_id;
    @SerializedName("fan_voucher_id")
    @Expose
    public String fan_voucher_id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("location_id")
    @Expose
    public String location_id;
    @SerializedName("redeemed_location")
    @Expose
    public String redeemed_location;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("tag_id")
    @Expose
    public String tag_id;
    @SerializedName("used_location_id")
    @Expose
    public String used_location_id;
    @SerializedName("voucher_id")
    @Expose
    public String voucher_id;
    @SerializedName("voucher_type")
    @Expose
    public String voucher_type;
    @SerializedName("voucher_usage_type")
    @Expose
    public String voucher_usage_type;
    @SerializedName("voucher_code")
    @Expose
    public String voucher_code;
    @SerializedName("voucher_status")
    @Expose
    public String voucher_status;
    @SerializedName("status")
    @Expose
    public String status;
    /**
     * Primitive, so a missing or null "is_redeemed" key leaves it false and it can never be null,
     * unlike the Boolean flags in the list-screen Voucher model.
     */
    @SerializedName("is_redeemed")
    @Expose
    public boolean is_redeemed;
    @SerializedName("redeemed_location_id")
    @Expose
    public String redeemed_location_id;

    @SerializedName("redeemed_date")
    @Expose
    public String redeemed_date;
    @SerializedName("expired")
    @Expose
    public String expired;

    /**
     * Read from "expiry_date" as a number, while "expire_date" on the next field is kept as text;
     * the two are separate keys and both are parcelled independently.
     */
    @SerializedName("expiry_date")
    @Expose
    public long expiry_date;


    @SerializedName("expire_date")
    @Expose
    public String expire_date;
    @SerializedName("purchased_date")
    @Expose
    public String purchased_date;
    @SerializedName("payment_mode")
    @Expose
    public String payment_mode;
    @SerializedName("purchased_cost")
    @Expose
    public String purchased_cost;
    @SerializedName("voucher_value")
    @Expose
    public String voucher_value;
    @SerializedName("max_discount")
    @Expose
    public String max_discount;
    @SerializedName("order_id")
    @Expose
    public String order_id;
    @SerializedName("payment_state")
    @Expose
    public String payment_state;
    @SerializedName("before_payment_json")
    @Expose
    public String before_payment_json;
    @SerializedName("payment_transaction_id")
    @Expose
    public String payment_transaction_id;
    @SerializedName("transaction_id")
    @Expose
    public String transaction_id;
    @SerializedName("parent_evoucher_user_id")
    @Expose
    public String parent_evoucher_user_id;
    @SerializedName("gifted_user_id")
    @Expose
    public String gifted_user_id;
    @SerializedName("gifted_email")
    @Expose
    public String gifted_email;
    @SerializedName("gifted_phone")
    @Expose
    public String gifted_phone;
    @SerializedName("gifted_fan_id")
    @Expose
    public String gifted_fan_id;
    @SerializedName("gifted_date")
    @Expose
    public String gifted_date;
    @SerializedName("activation_platform")
    @Expose
    public String activation_platform;
    @SerializedName("purchased_platform")
    @Expose
    public String purchased_platform;
    @SerializedName("usage_platform")
    @Expose
    public String usage_platform;
    @SerializedName("start_date")
    @Expose
    public String start_date;
    @SerializedName("end_date")
    @Expose
    public String end_date;
    @SerializedName("used_date")
    @Expose
    public String used_date;
    @SerializedName("deleted")
    @Expose
    public String deleted;
    /**
     * Boxed so that an absent "created" stays null; the parcel code below preserves that null with
     * a flag byte rather than turning it into 0.
     */
    @SerializedName("created")
    @Expose
    public Integer created;
    @SerializedName("modified")
    @Expose
    public Integer modified;
    @SerializedName("ip_address")
    @Expose
    public String ip_address;
    @SerializedName("mac_address")
    @Expose
    public String mac_address;
    @SerializedName("is_sharable")
    @Expose
    public boolean is_sharable;
    @SerializedName("platform")
    @Expose
    public String platform;
    @SerializedName("deleted_date")
    @Expose
    public String deleted_date;


    /**
     * The Java name differs from the JSON key "voucher_qr_code", so lookups must use this name.
     */
    @SerializedName("voucher_qr_code")
    @Expose
    public String voucherQRCodeURL;

    @SerializedName("currency_label")
    @Expose
    public String currencyLabel;

    /**
     * Primitive long, so a missing "quantity" key reads as 0; it is the last value in the parcel
     * layout.
     */
    @SerializedName("quantity")
    @Expose
    public long quantity;

    /**
     * Reads values in exactly the order writeToParcel writes them, because a parcel has no field
     * names. Adding, removing or reordering a field on only one side shifts every later read onto
     * the wrong bytes.
     */
    protected VoucherDetails(Parcel in) {
        id = in.readString();
        mobapp_id = in.readString();
        corporate_partner_id = in.readString();
        corporate_user_id = in.readString();
        fan_id = in.readString();
        fan_voucher_id = in.readString();
        title = in.readString();
        description = in.readString();
        location_id = in.readString();
        redeemed_location = in.readString();
        image = in.readString();
        tag_id = in.readString();
        used_location_id = in.readString();
        voucher_id = in.readString();
        voucher_type = in.readString();
        voucher_usage_type = in.readString();
        voucher_code = in.readString();
        voucher_status = in.readString();
        status = in.readString();
        // Any non-zero byte counts as true, matching the 1/0 written for this flag.
        is_redeemed = in.readByte() != 0;
        redeemed_location_id = in.readString();
        redeemed_date = in.readString();
        expired = in.readString();
        expiry_date = in.readLong();
        expire_date = in.readString();
        purchased_date = in.readString();
        payment_mode = in.readString();
        purchased_cost = in.readString();
        voucher_value = in.readString();
        max_discount = in.readString();
        order_id = in.readString();
        payment_state = in.readString();
        before_payment_json = in.readString();
        payment_transaction_id = in.readString();
        transaction_id = in.readString();
        parent_evoucher_user_id = in.readString();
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
        // A 0 flag byte means no int follows, so no int is read and the field stays null. Any
        // other value means the next int is the timestamp.
        if (in.readByte() == 0) {
            created = null;
        } else {
            created = in.readInt();
        }
        if (in.readByte() == 0) {
            modified = null;
        } else {
            modified = in.readInt();
        }
        ip_address = in.readString();
        mac_address = in.readString();
        // Same 1/0 byte convention as is_redeemed, at its matching position after mac_address.
        is_sharable = in.readByte() != 0;
        platform = in.readString();
        deleted_date = in.readString();
        voucherQRCodeURL = in.readString();
        currencyLabel = in.readString();
        quantity = in.readLong();
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mobapp_id);
        dest.writeString(corporate_partner_id);
        dest.writeString(corporate_user_id);
        dest.writeString(fan_id);
        dest.writeString(fan_voucher_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(location_id);
        dest.writeString(redeemed_location);
        dest.writeString(image);
        dest.writeString(tag_id);
        dest.writeString(used_location_id);
        dest.writeString(voucher_id);
        dest.writeString(voucher_type);
        dest.writeString(voucher_usage_type);
        dest.writeString(voucher_code);
        dest.writeString(voucher_status);
        dest.writeString(status);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (is_redeemed ? 1 : 0));
        dest.writeString(redeemed_location_id);
        dest.writeString(redeemed_date);
        dest.writeString(expired);
        dest.writeLong(expiry_date);
        dest.writeString(expire_date);
        dest.writeString(purchased_date);
        dest.writeString(payment_mode);
        dest.writeString(purchased_cost);
        dest.writeString(voucher_value);
        dest.writeString(max_discount);
        dest.writeString(order_id);
        dest.writeString(payment_state);
        dest.writeString(before_payment_json);
        dest.writeString(payment_transaction_id);
        dest.writeString(transaction_id);
        dest.writeString(parent_evoucher_user_id);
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
        // Example: created = 1700 writes byte 1 then int 1700, while created = null writes only
        // byte 0. This keeps null distinct from a real 0 when the constructor reads it back.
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
        dest.writeString(ip_address);
        dest.writeString(mac_address);
        dest.writeByte((byte) (is_sharable ? 1 : 0));
        dest.writeString(platform);
        dest.writeString(deleted_date);
        dest.writeString(voucherQRCodeURL);
        dest.writeString(currencyLabel);
        // Written last, so the constructor must also read it last.
        dest.writeLong(quantity);
    }
}
