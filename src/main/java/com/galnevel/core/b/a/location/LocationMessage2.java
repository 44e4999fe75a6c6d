/*
 * Parcelable Gson model of a message tied to a location, with four string fields and two Integer
 * values for creation and modification. The Integers go through writeValue and readValue, which
 * tag each value with its type and can carry null, unlike writeInt.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationMessage2 implements Parcelable {
    public static final Parcelable.Creator<LocationMessage2> CREATOR = new Parcelable.Creator<LocationMessage2>() {
        public LocationMessage2 createFromParcel(Parcel in) {
            return new LocationMessage2(in);
        }

        public LocationMessage2[] newArray(int size) {
            return new LocationMessage2[size];
        }
    };
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("location_id")
    private String locationId;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("message_type")
    private String messageType;
    /**
     * Boxed Integer lets an absent JSON value stay null instead of defaulting to 0.
     */
    @Expose
    @SerializedName("created")
    private Integer created;
    @Expose
    @SerializedName("modified")
    private Integer modified;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.locationId);
        dest.writeString(this.message);
        dest.writeString(this.messageType);
        // writeValue tags the Integer so that null round-trips; for example, a missing modified
        // value is read back as null, not 0.
        dest.writeValue(this.created);
        dest.writeValue(this.modified);
    }

    public LocationMessage2() {
    }

    protected LocationMessage2(Parcel in) {
        this.id = in.readString();
        this.locationId = in.readString();
        this.message = in.readString();
        this.messageType = in.readString();
        // The cast relies on writeToParcel having stored an Integer or null at this position, so
        // reordering the writes would break it.
        this.created = (Integer) in.readValue(Integer.class.getClassLoader());
        this.modified = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
