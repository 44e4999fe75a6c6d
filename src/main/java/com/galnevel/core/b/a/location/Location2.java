/*
 * Parcelable Gson model of one location. It holds twenty-one string fields, nested country,
 * currency and delivery-setting objects, and two lists of messages and catalog entries.
 * writeToParcel puts the strings first, then the three nested objects, then the two typed lists.
 * The Parcel constructor reads them back in that same order, since a Parcel stores values by
 * position only. Nested objects are restored through their own class loaders and lists through
 * each element type's CREATOR, so every nested type takes part in this round trip.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Location2 implements Parcelable {

    public static final Parcelable.Creator<Location2> CREATOR = new Parcelable.Creator<Location2>() {
        public Location2 createFromParcel(Parcel in) {
            return new Location2(in);
        }

        public Location2[] newArray(int size) {
            return new Location2[size];
        }
    };
    /**
     * Both lists default to null. writeTypedList and createTypedArrayList keep a null list null
     * after a round trip rather than turning it into an empty one.
     */
    @SerializedName("LocationMessage")
    @Expose
    public List<LocationMessage2> locationMessages = null;
    @SerializedName("LocationsCatalog")
    @Expose
    public List<LocationsCatalog> locationsCatalog = null;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("apptab_id")
    @Expose
    public String apptabId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("branch")
    @Expose
    public String branch;
    @SerializedName("address1")
    @Expose
    public String address1;
    @SerializedName("address2")
    @Expose
    public String address2;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("zipcode")
    @Expose
    public String zipcode;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("public_mobile")
    @Expose
    public String publicMobile;
    @SerializedName("email")
    @Expose
    public String email;
    /**
     * Coordinates and radius are kept as the strings the JSON delivers; nothing here parses them.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("radius")
    @Expose
    public String radius;
    @SerializedName("mobapp_id")
    @Expose
    public String mobappId;
    @SerializedName("non_outlet_location")
    @Expose
    public String nonOutletLocation;
    /**
     * These flags are strings too, so their meaning rests on the raw JSON text.
     */
    @SerializedName("is_privilege_allowed")
    @Expose
    public String privilegeAllowed;
    @SerializedName("pre_order_enabled")
    @Expose
    public String preOrderEnabled;
    @SerializedName("tags")
    @Expose
    public String tags;
    @SerializedName("location_image")
    @Expose
    public String locationImage;
    @SerializedName("Country")
    @Expose
    public Country country;
    @SerializedName("Currency")
    @Expose
    public Currency2 currency;
    /**
     * Mapped from the JSON "LocationProperty" object. It is written to the parcel before country
     * and currency, even though it is declared after them.
     */
    @SerializedName("LocationProperty")
    @Expose
    public OutletDeliverySettings locationProperty;

    /**
     * Gson uses this constructor, so fields absent from the JSON stay null.
     */
    public Location2() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.apptabId);
        dest.writeString(this.name);
        dest.writeString(this.branch);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipcode);
        dest.writeString(this.phone);
        dest.writeString(this.publicMobile);
        dest.writeString(this.email);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.radius);
        dest.writeString(this.mobappId);
        dest.writeString(this.nonOutletLocation);
        dest.writeString(this.privilegeAllowed);
        dest.writeString(this.preOrderEnabled);
        dest.writeString(this.tags);
        dest.writeString(this.locationImage);
        // Nested objects follow the strings. writeParcelable records each object's class name, and
        // a null object comes back as null.
        dest.writeParcelable(this.locationProperty, flags);
        dest.writeParcelable(this.country, flags);
        dest.writeParcelable(this.currency, flags);
        // Lists go last, each element written through its own writeToParcel.
        dest.writeTypedList(this.locationMessages);
        dest.writeTypedList(this.locationsCatalog);

    }

    /**
     * Must mirror writeToParcel step for step. For instance, swapping the latitude and longitude
     * reads would silently exchange the two coordinates.
     */
    protected Location2(Parcel in) {
        this.id = in.readString();
        this.apptabId = in.readString();
        this.name = in.readString();
        this.branch = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipcode = in.readString();
        this.phone = in.readString();
        this.publicMobile = in.readString();
        this.email = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.radius = in.readString();
        this.mobappId = in.readString();
        this.nonOutletLocation = in.readString();
        this.privilegeAllowed = in.readString();
        this.preOrderEnabled = in.readString();
        this.tags = in.readString();
        this.locationImage = in.readString();
        this.locationProperty = in.readParcelable(OutletDeliverySettings.class.getClassLoader());
        this.country = in.readParcelable(Country.class.getClassLoader());
        this.currency = in.readParcelable(Currency2.class.getClassLoader());
        // The CREATOR-based reads build new ArrayLists holding exactly the written elements, or
        // null where null was written.
        this.locationMessages = in.createTypedArrayList(LocationMessage2.CREATOR);
        this.locationsCatalog = in.createTypedArrayList(LocationsCatalog.CREATOR);
    }
}
