/*
 * Maps one location to a catalog within an app tab, held as Gson-filled public strings. It travels
 * between components as a Parcelable whose five fields are written and read in the same fixed
 * order.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a location to a catalog of a tab, as listed under the location's "LocationsCatalog" key.
 */
public class LocationsCatalog implements Parcelable {
    public static final Parcelable.Creator<LocationsCatalog> CREATOR = new Parcelable.Creator<LocationsCatalog>() {
        public LocationsCatalog createFromParcel(Parcel in) {
            return new LocationsCatalog(in);
        }

        public LocationsCatalog[] newArray(int size) {
            return new LocationsCatalog[size];
        }
    };
    /**
     * Callers read these public fields directly; Gson fills them by their SerializedName keys.
     */
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("apptab_id")
    public String apptabId;
    @Expose
    @SerializedName("mobapp_id")
    public String mobappId;
    @Expose
    @SerializedName("location_id")
    public String locationId;
    @Expose
    @SerializedName("catalog_id")
    public String catalogId;

    public LocationsCatalog() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, apptabId, mobappId, locationId, catalogId) must equal the read
        // order in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.apptabId);
        dest.writeString(this.mobappId);
        dest.writeString(this.locationId);
        dest.writeString(this.catalogId);
    }

    /**
     * Rebuilds the object in write order; any mismatch would put values into the wrong fields
     * without an error.
     */
    protected LocationsCatalog(Parcel in) {
        this.id = in.readString();
        this.apptabId = in.readString();
        this.mobappId = in.readString();
        this.locationId = in.readString();
        this.catalogId = in.readString();
    }
}
