/*
 * Holds one country record that Gson parses from the JSON keys named in each SerializedName, and
 * flattens it into an Android Parcel so it can pass between components. All ten fields are
 * strings. writeToParcel writes them in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must change together.
 */
package com.galnevel.sections.events.modals.eventdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modal For Country Tag Inside Event
 * Class Implements Parcelable Allows Passing Object form One Activity to Another
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Country implements Parcelable {

	@SerializedName("id")
	@Expose
	public String id;
	@SerializedName("iso2")
	@Expose
	public String iso2;
	@SerializedName("short_name")
	@Expose
	public String short_name;
	@SerializedName("long_name")
	@Expose
	public String long_name;
	@SerializedName("iso3")
	@Expose
	public String iso3;
	@SerializedName("numcode")
	@Expose
	public String numcode;
	@SerializedName("un_member")
	@Expose
	public String un_member;
	@SerializedName("calling_code")
	@Expose
	public String calling_code;
	@SerializedName("cctld")
	@Expose
	public String cctld;
	@SerializedName("timezone")
	@Expose
	public String timezone;

	// Each readString returns the next string in sequence, including a written null, so adding or
	// reordering a field here without the same change in writeToParcel shifts every later field.
	protected Country(Parcel in) {
		id = in.readString();
		iso2 = in.readString();
		short_name = in.readString();
		long_name = in.readString();
		iso3 = in.readString();
		numcode = in.readString();
		un_member = in.readString();
		calling_code = in.readString();
		cctld = in.readString();
		timezone = in.readString();
	}

	// Parcel unmarshalling, including EventDetails reading its country through readValue, finds
	// this static CREATOR to rebuild instances.
	public static final Creator<Country> CREATOR = new Creator<Country>() {
		@Override
		public Country createFromParcel(Parcel in) {
			return new Country(in);
		}

		@Override
		public Country[] newArray(int size) {
			return new Country[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(id);
		parcel.writeString(iso2);
		parcel.writeString(short_name);
		parcel.writeString(long_name);
		parcel.writeString(iso3);
		parcel.writeString(numcode);
		parcel.writeString(un_member);
		parcel.writeString(calling_code);
		parcel.writeString(cctld);
		parcel.writeString(timezone);
	}
}
