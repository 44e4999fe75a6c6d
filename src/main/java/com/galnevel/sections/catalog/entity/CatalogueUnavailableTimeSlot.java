/*
 * Describes one time slot: an int id plus start and end hours kept as text. It can be read from
 * JSON and passed between Android components either as a Parcelable or through Java serialization.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogueUnavailableTimeSlot implements Parcelable,Serializable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("hours_start")
    private String hoursStart;
    @Expose
    @SerializedName("hours_end")
    private String hoursEnd;
    /**
     * Fixed so that serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 5365886310912564352L;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHoursStart() {
        return hoursStart;
    }

    public void setHoursStart(String hoursStart) {
        this.hoursStart = hoursStart;
    }

    public String getHoursEnd() {
        return hoursEnd;
    }

    public void setHoursEnd(String hoursEnd) {
        this.hoursEnd = hoursEnd;
    }


    /**
     * Writes id, hoursStart and hoursEnd in this order. createFromParcel reads them back in the
     * same order, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(id);
        dest.writeValue(hoursStart);
        dest.writeValue(hoursEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Parcelable.Creator<CatalogueUnavailableTimeSlot> CREATOR = new Creator<CatalogueUnavailableTimeSlot>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CatalogueUnavailableTimeSlot createFromParcel(Parcel in) {
            CatalogueUnavailableTimeSlot instance = new CatalogueUnavailableTimeSlot ();
            // writeValue stored id as a boxed Integer, which this cast unboxes. Both class loaders
            // passed here are null, which readValue accepts for Integer and String values.
            instance.id = ((int) in.readValue((int.class.getClassLoader())));
            instance.hoursStart = ((String) in.readValue((String.class.getClassLoader())));
            instance.hoursEnd = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public CatalogueUnavailableTimeSlot[] newArray(int size) {
            return (new CatalogueUnavailableTimeSlot[size]);
        }

    };


}
