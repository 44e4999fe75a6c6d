/*
 * Holds the settings for one day of a location property: which modes are on, start and end hours
 * for dine-in, pickup and delivery, and that day's charge, discount and minimum order. It supports
 * Parcel and Java serialization. Its CREATOR lets LocationPropertyDataModel rebuild a whole list
 * of these from one parcel. The two ints go first, followed by fifteen Strings, in the same order
 * in both directions.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationPropertyTimingData implements Parcelable,Serializable {

	/**
	 * The two ints are parceled first, with id ahead of locationPropertyID.
	 */
	private int id;
	private int locationPropertyID;
	private String day;
	private String is_pickup;
	private String is_delivery;
	private String is_dine_in;
	/**
	 * Hours are kept as raw Strings and are never parsed here, so their format is whatever the
	 * setters receive.
	 */
	private String dinein_hours_start;
	private String dinein_hours_end;
	private String pickup_hours_start;
	private String pickup_hours_end;
	private String delivery_hours_start;
	private String delivery_hours_end;
	private String delivery_charge;
	private String discount;
	private String min_order;
	private String created;
	private String modified;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLocationPropertyID() {
		return locationPropertyID;
	}

	public void setLocationPropertyID(int locationPropertyID) {
		this.locationPropertyID = locationPropertyID;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getIs_pickup() {
		return is_pickup;
	}

	public void setIs_pickup(String is_pickup) {
		this.is_pickup = is_pickup;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	public String getIs_dine_in() {
		return is_dine_in;
	}

	public void setIs_dine_in(String is_dine_in) {
		this.is_dine_in = is_dine_in;
	}

	public String getDinein_hours_start() {
		return dinein_hours_start;
	}

	public void setDinein_hours_start(String dinein_hours_start) {
		this.dinein_hours_start = dinein_hours_start;
	}

	public String getDinein_hours_end() {
		return dinein_hours_end;
	}

	public void setDinein_hours_end(String dinein_hours_end) {
		this.dinein_hours_end = dinein_hours_end;
	}

	public String getPickup_hours_start() {
		return pickup_hours_start;
	}

	public void setPickup_hours_start(String pickup_hours_start) {
		this.pickup_hours_start = pickup_hours_start;
	}

	public String getPickup_hours_end() {
		return pickup_hours_end;
	}

	public void setPickup_hours_end(String pickup_hours_end) {
		this.pickup_hours_end = pickup_hours_end;
	}

	public String getDelivery_hours_start() {
		return delivery_hours_start;
	}

	public void setDelivery_hours_start(String delivery_hours_start) {
		this.delivery_hours_start = delivery_hours_start;
	}

	public String getDelivery_hours_end() {
		return delivery_hours_end;
	}

	public void setDelivery_hours_end(String delivery_hours_end) {
		this.delivery_hours_end = delivery_hours_end;
	}

	public String getDelivery_charge() {
		return delivery_charge;
	}

	public void setDelivery_charge(String delivery_charge) {
		this.delivery_charge = delivery_charge;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getMin_order() {
		return min_order;
	}

	public void setMin_order(String min_order) {
		this.min_order = min_order;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Field order here defines the parcel layout. The Parcel constructor reads the same ints
		// and Strings in the same sequence.
		parcel.writeInt(id);
		parcel.writeInt(locationPropertyID);
		parcel.writeString(day);
		parcel.writeString(is_pickup);
		parcel.writeString(is_delivery);
		parcel.writeString(is_dine_in);
		parcel.writeString(dinein_hours_start);
		parcel.writeString(dinein_hours_end);
		parcel.writeString(pickup_hours_start);
		parcel.writeString(pickup_hours_end);
		parcel.writeString(delivery_hours_start);
		parcel.writeString(delivery_hours_end);
		parcel.writeString(delivery_charge);
		parcel.writeString(discount);
		parcel.writeString(min_order);
		parcel.writeString(created);
		parcel.writeString(modified);
	}

	/**
	 * LocationPropertyDataModel passes this creator to readTypedList to rebuild each element of
	 * its timing list.
	 */
	public static final Creator<LocationPropertyTimingData> CREATOR = new Creator<LocationPropertyTimingData>() {
		public LocationPropertyTimingData createFromParcel(Parcel source) {
			return new LocationPropertyTimingData(source);
		}

		public LocationPropertyTimingData[] newArray(int size) {
			return new LocationPropertyTimingData[size];
		}
	};

	/**
	 * Must read in exactly the order writeToParcel writes. A mismatch would put values into the
	 * wrong fields without any error.
	 */
	public LocationPropertyTimingData(Parcel parcel) {
		id = parcel.readInt();
		locationPropertyID = parcel.readInt();
		day = parcel.readString();
		is_pickup = parcel.readString();
		is_delivery = parcel.readString();
		is_dine_in = parcel.readString();
		dinein_hours_start = parcel.readString();
		dinein_hours_end = parcel.readString();
		pickup_hours_start = parcel.readString();
		pickup_hours_end = parcel.readString();
		delivery_hours_start = parcel.readString();
		delivery_hours_end = parcel.readString();
		delivery_charge = parcel.readString();
		discount = parcel.readString();
		min_order = parcel.readString();
		created = parcel.readString();
		modified = parcel.readString();
	}

	/**
	 * A no-argument constructor leaves the ints at 0 and the Strings null, so entries are filled
	 * through the setters.
	 */
	public LocationPropertyTimingData() {

	}
}
