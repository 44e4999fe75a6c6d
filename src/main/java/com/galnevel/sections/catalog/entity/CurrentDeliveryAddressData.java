/*
 * Holds one delivery address, filled from JSON through Gson field names and annotations or through
 * its setters, and passed between Android components as a Parcelable. The parcel constructor reads
 * the sixteen fields in exactly the order writeToParcel writes them: thirteen strings, then two
 * doubles, then one int. Any field that is added, removed or reordered must be changed in both
 * places together, or every later field is read from the wrong slot.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CurrentDeliveryAddressData implements Parcelable {
    /**
     * Gson reads this field from the JSON key shipping_id instead of the field name; sub_locality
     * and display_address below are mapped the same way.
     */
    @SerializedName(value = "shipping_id")
    private String shippingAddressID;
    private String locality;
    @SerializedName(value = "sub_locality")
    private String subLocality;
    private String city;
    private String flat;
    private String street;
    private String postal;
    private String state;
    /**
     * These three ids are public and have no accessors, so callers read and write them directly;
     * they still travel through the parcel like the private fields.
     */
    public String locality_id;
    public String sub_locality_id;
    public String location_locality_id;
    /**
     * Kept as an opaque string; nothing in this class encodes or decodes it.
     */
    private String selectedAddressBase64;
    @SerializedName(value = "display_address")
    private String displayAddress;

    /**
     * The coordinates stay 0.0 and addressCase stays -1 until something sets them, both in a new
     * object and in one built from JSON that omits these keys.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int addressCase = -1;

    public String getSelectedAddressBase64() {
        return selectedAddressBase64;
    }

    public void setSelectedAddressBase64(String selectedAddressBase64) {
        this.selectedAddressBase64 = selectedAddressBase64;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    /**
     * Android rebuilds instances from a parcel through this creator; newArray only allocates the
     * array, so every slot starts null.
     */
    public static final Parcelable.Creator<CurrentDeliveryAddressData> CREATOR = new Parcelable.Creator<CurrentDeliveryAddressData>() {
        @Override
        public CurrentDeliveryAddressData createFromParcel(Parcel parcel) {
            return new CurrentDeliveryAddressData(parcel);
        }

        @Override
        public CurrentDeliveryAddressData[] newArray(int size) {
            return new CurrentDeliveryAddressData[size];
        }
    };

    /**
     * Leaves every string null, the coordinates at 0.0 and addressCase at -1; Gson can create the
     * object through it before filling the fields.
     */
    public CurrentDeliveryAddressData() {

    }

    /**
     * Must mirror writeToParcel field for field; readString returns null wherever a null string
     * was written.
     */
    protected CurrentDeliveryAddressData(Parcel parcel) {
        this.shippingAddressID = parcel.readString();
        this.locality = parcel.readString();
        this.subLocality = parcel.readString();
        this.city = parcel.readString();
        this.flat = parcel.readString();
        this.street = parcel.readString();
        this.postal = parcel.readString();
        this.state = parcel.readString();
        locality_id = parcel.readString();
        sub_locality_id = parcel.readString();
        location_locality_id = parcel.readString();
        selectedAddressBase64 = parcel.readString();
        displayAddress = parcel.readString();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        addressCase = parcel.readInt();
    }

    public int getAddressCase() {
        return addressCase;
    }

    public void setAddressCase(int addressCase) {
        this.addressCase = addressCase;
    }

    public String getShippingAddressID() {
        return shippingAddressID;
    }

    public void setShippingAddressID(String shippingAddressID) {
        this.shippingAddressID = shippingAddressID;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(shippingAddressID);
        parcel.writeString(locality);
        parcel.writeString(subLocality);
        parcel.writeString(city);
        parcel.writeString(flat);
        parcel.writeString(street);
        parcel.writeString(postal);
        parcel.writeString(state);
        parcel.writeString(locality_id);
        parcel.writeString(sub_locality_id);
        parcel.writeString(location_locality_id);
        parcel.writeString(selectedAddressBase64);
        parcel.writeString(displayAddress);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(addressCase);
    }
}
