/*
 * Holds tax-related values for a location as Strings: a tax id, VAT, tax, location id and
 * discount. It offers Parcel and Java serialization. The parcel carries tax_id, vat and tax, in
 * that order, in both writeToParcel and the Parcel constructor.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationTaxDataModel implements Parcelable,Serializable{

	private String tax_id;
	private String vat;
	private String tax;
 /**
  * locationID and discount are reached only through their getters and setters. They start as null.
  */
 private String locationID, discount;

	public String getLocationID() {
		return locationID;
	}

	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTaxId() {
		return tax_id;
	}

	public void setTaxId(String tax_id) {
		this.tax_id = tax_id;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	/**
	 * Reads tax_id, vat and tax in the same order that writeToParcel writes them.
	 */
	public LocationTaxDataModel(Parcel parcel) {
		tax_id = parcel.readString();
		vat = parcel.readString();
		tax = parcel.readString();
	}

	public LocationTaxDataModel() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order, tax_id then vat then tax, must stay in step with the Parcel
		// constructor.
		parcel.writeString(tax_id);
		parcel.writeString(vat);
		parcel.writeString(tax);
	}

	public static final Creator<LocationTaxDataModel> CREATOR = new Creator<LocationTaxDataModel>() {
		public LocationTaxDataModel createFromParcel(Parcel source) {
			return new LocationTaxDataModel(source);
		}

		public LocationTaxDataModel[] newArray(int size) {
			return new LocationTaxDataModel[size];
		}
	};

}
