/*
 * Holds one outlet's delivery and pickup settings, filled by Gson from the JSON keys in each
 * field's @SerializedName and carried between Android components as a Parcelable. writeToParcel
 * flattens every field in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Parcel stores no field names, so the two sequences must
 * match field by field; one mismatch shifts every later value. Most values stay as strings, while
 * the fields from delivery_charge_min_order onward are floats.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.api.CustomBooleanDeserializer;

import java.util.List;

public class OutletDeliverySettings implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("timezone")
    private String timezone;
    @Expose
    @SerializedName("offday")
    private String offDay;
    /**
     * Although its value comes through the boolean adapter, it is stored as a String and parcelled
     * with writeString, unlike isDelivery.
     */
    @Expose
    @JsonAdapter(CustomBooleanDeserializer.class)
    @SerializedName("is_pickup")
    private String isPickup;
    /**
     * This is the only primitive boolean here, so the parcel code stores it as a single byte
     * instead of a string.
     */
    @Expose
    @JsonAdapter(CustomBooleanDeserializer.class)
    @SerializedName("is_delivery")
    private boolean isDelivery;
    @Expose
    @JsonAdapter(CustomBooleanDeserializer.class)
    @SerializedName("is_dine_in")
    private String isDineIn;
    @Expose
    @SerializedName("delivery_charge")
    private String deliveryCharge;
    @Expose
    @SerializedName("delivery_tax")
    private String deliveryTax;
    @Expose
    @SerializedName("delivery_vat")
    private String deliveryVat;
    @Expose
    @SerializedName("packaging_fee")
    private String packagingFee;
    @Expose
    @SerializedName("packaging_tax")
    private String packagingTax;
    @Expose
    @SerializedName("packaging_vat")
    private String packagingVat;
    @Expose
    @SerializedName("vat")
    private String vat;
    @Expose
    @SerializedName("tax")
    private String tax;
    @Expose
    @SerializedName("discount")
    private String discount;
    @Expose
    @JsonAdapter(CustomBooleanDeserializer.class)
    @SerializedName("first_order_discount")
    private String firstOrderDiscount;
    @Expose
    @SerializedName("min_order")
    private String minOrder;
    @Expose
    @SerializedName("pickup_min_order")
    private String pickupMinOrder;
    @Expose
    @SerializedName("max_cod_order")
    private String maxCodOrder;
    @Expose
    @SerializedName("location_id")
    private String locationId;

    @Expose
    @SerializedName("pickup_options")
    private String pickupOptions;

    @Expose
    @SerializedName("delivery_time")
    private String deliveryTime;
    @Expose
    @SerializedName("pickup_time")
    private String pickupTime;
    /**
     * The float fields have no initialiser, so they keep Java's default 0.0 when the JSON lacks
     * their key.
     */
    @Expose
    @SerializedName("delivery_charge_min_order")
    private float deliveryChargeMinOrder;
    @Expose
    @SerializedName("packaging_charge_min_order")
    private float packagingChargeMinOrder;
    @Expose
    @SerializedName("conv_fee")
    private float convFee;
    @Expose
    @SerializedName("min_cod_order")
    private float minCodOrder;
    @Expose
    @SerializedName("cod_charge")
    private float codCharge;
    @Expose
    @SerializedName("delivery_charges_per_km")
    private float deliveryChargesPerKm;
    @Expose
    @SerializedName("min_distance")
    private float minDistance;
    @Expose
    @SerializedName("driving_distance_factor")
    private float drivingDistanceFactor;
    /**
     * Starts null and stays null when the JSON has no LocationPropertyTiming key.
     */
    @Expose
    @SerializedName("LocationPropertyTiming")
    private List<LocationPropertyTiming> locationPropertyTimings = null;

    /**
     * Leaves every field at its Java default until Gson or a caller fills it.
     */
    public OutletDeliverySettings() {

    }

    /**
     * Rebuilds an instance from a parcel made by writeToParcel, reading the strings, the delivery
     * flag byte, the floats and then the timing list in exactly the order they were written.
     */
    protected OutletDeliverySettings(Parcel in) {
        id = in.readString();
        timezone = in.readString();
        offDay = in.readString();
        isPickup = in.readString();
        // Reads back the byte written for isDelivery: 1 becomes true and 0 becomes false.
        isDelivery = in.readByte() != 0;
        isDineIn = in.readString();
        deliveryCharge = in.readString();
        deliveryTax = in.readString();
        deliveryVat = in.readString();
        packagingFee = in.readString();
        packagingTax = in.readString();
        packagingVat = in.readString();
        vat = in.readString();
        tax = in.readString();
        discount = in.readString();
        firstOrderDiscount = in.readString();
        minOrder = in.readString();
        pickupMinOrder = in.readString();
        maxCodOrder = in.readString();
        locationId = in.readString();
        pickupOptions = in.readString();
        deliveryTime = in.readString();
        pickupTime = in.readString();
        deliveryChargeMinOrder = in.readFloat();
        packagingChargeMinOrder = in.readFloat();
        convFee = in.readFloat();
        minCodOrder = in.readFloat();
        codCharge = in.readFloat();
        deliveryChargesPerKm = in.readFloat();
        minDistance = in.readFloat();
        drivingDistanceFactor = in.readFloat();
        // Each element is rebuilt with LocationPropertyTiming.CREATOR, and a list written as null
        // comes back as null rather than empty.
        locationPropertyTimings = in.createTypedArrayList(LocationPropertyTiming.CREATOR);
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, so a new field must go at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(timezone);
        dest.writeString(offDay);
        dest.writeString(isPickup);
        dest.writeByte((byte) (isDelivery ? 1 : 0));
        dest.writeString(isDineIn);
        dest.writeString(deliveryCharge);
        dest.writeString(deliveryTax);
        dest.writeString(deliveryVat);
        dest.writeString(packagingFee);
        dest.writeString(packagingTax);
        dest.writeString(packagingVat);
        dest.writeString(vat);
        dest.writeString(tax);
        dest.writeString(discount);
        dest.writeString(firstOrderDiscount);
        dest.writeString(minOrder);
        dest.writeString(pickupMinOrder);
        dest.writeString(maxCodOrder);
        dest.writeString(locationId);
        dest.writeString(pickupOptions);
        dest.writeString(deliveryTime);
        dest.writeString(pickupTime);
        dest.writeFloat(deliveryChargeMinOrder);
        dest.writeFloat(packagingChargeMinOrder);
        dest.writeFloat(convFee);
        dest.writeFloat(minCodOrder);
        dest.writeFloat(codCharge);
        dest.writeFloat(deliveryChargesPerKm);
        dest.writeFloat(minDistance);
        dest.writeFloat(drivingDistanceFactor);
        // Elements are written without class names, so the reader must already know their type,
        // which it does through LocationPropertyTiming.CREATOR.
        dest.writeTypedList(locationPropertyTimings);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances read from a parcel, such as Intent extras or a
     * Bundle; newArray backs reads of typed arrays.
     */
    public static final Creator<OutletDeliverySettings> CREATOR = new Creator<OutletDeliverySettings>() {
        @Override
        public OutletDeliverySettings createFromParcel(Parcel in) {
            return new OutletDeliverySettings(in);
        }

        @Override
        public OutletDeliverySettings[] newArray(int size) {
            return new OutletDeliverySettings[size];
        }
    };
}
