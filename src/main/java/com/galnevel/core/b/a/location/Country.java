/*
 * Parcelable Gson model of one country record with ten string fields, each parsed from JSON by its
 * serialized name. Each field is copied through a Parcel as one string. writeToParcel and the
 * Parcel constructor must list the fields in identical order, because a Parcel holds values by
 * position with no names. Adding a field means inserting it at the same position in both methods.
 * Lombok supplies getters, equals, hashCode and toString.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class Country implements Parcelable {

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("iso2")
    private String iso2;
    @Expose
    @SerializedName("short_name")
    private String shortName;
    @Expose
    @SerializedName("long_name")
    private String longName;
    @Expose
    @SerializedName("iso3")
    private String iso3;
    @Expose
    @SerializedName("numcode")
    private String numcode;
    @Expose
    @SerializedName("un_member")
    private String unMember;
    @Expose
    @SerializedName("calling_code")
    private String callingCode;
    @Expose
    @SerializedName("cctld")
    private String cctld;
    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so values missing from
        // the JSON survive the round trip.
        dest.writeString(this.id);
        dest.writeString(this.iso2);
        dest.writeString(this.shortName);
        dest.writeString(this.longName);
        dest.writeString(this.iso3);
        dest.writeString(this.numcode);
        dest.writeString(this.unMember);
        dest.writeString(this.callingCode);
        dest.writeString(this.cctld);
        dest.writeString(this.timezone);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. For example, swapping the iso2 and iso3
     * reads here would silently give each field the other's value.
     */
    protected Country(Parcel in) {
        this.id = in.readString();
        this.iso2 = in.readString();
        this.shortName = in.readString();
        this.longName = in.readString();
        this.iso3 = in.readString();
        this.numcode = in.readString();
        this.unMember = in.readString();
        this.callingCode = in.readString();
        this.cctld = in.readString();
        this.timezone = in.readString();
    }
}
