/*
 * Carries three public string fields (source, medium and campaign) across Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the strings in one shared order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class UTMData implements Parcelable {

	public String utm_source;
	public String utm_medium;
	public String utm_campaign;
	/**
	 * Reads source, medium and campaign in the order writeToParcel writes them. Reordering either
	 * side swaps values.
	 */
	public UTMData(Parcel in) {
		utm_source = in.readString();
		utm_medium = in.readString();
		utm_campaign = in.readString();
	}

	/**
	 * Leaves all three fields null until they are assigned directly.
	 */
	public UTMData() {
		
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(utm_source);
		dest.writeString(utm_medium);
		dest.writeString(utm_campaign);

	}

	public static final Parcelable.Creator<UTMData> CREATOR = new Parcelable.Creator<UTMData>() {
		
		public UTMData createFromParcel(Parcel in) {
			return new UTMData(in);
		}
		
		public UTMData[] newArray(int size) {
			return new UTMData[size];
		}
	};
	
}
