/*
 * Holds a location's ordering settings: mode flags, charges, taxes, minimum orders, timezone and a
 * list of per-day timing entries. It supports Parcel and Java serialization. writeToParcel and the
 * Parcel constructor walk the same sequence of fields: an int, twenty-one Strings, the typed
 * timing list, then two ints. The timing list is a single instance created with the object. The
 * setter refills that instance rather than replacing it.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationPropertyDataModel implements Parcelable,Serializable {

	private int id;
	private String timezone;
	private String offday;
	private String is_pickup;
	private String is_delivery;
	private String is_dine_in;
	private String delivery_charge;
	private String tax;
	private String discount;
	private String min_order;
	private String location_id;
	private String created;
	private String modified;
	private String pickup_minimum_order;
	private String delivery_tax;
	private String delivery_vat;
	private String packaging_fee;
	private String packaging_tax;
	private String packaging_vat;
	private String vat;
	private String pickup_options;
	private String timezone_name;
	private String pickup_time;
    private String delivery_time;
	private String first_order_discount;
	/**
	 * These two minimum-order values are ints, unlike the String amounts above. They are the last
	 * two values in the parcel.
	 */
	private int delivery_charge_min_order;
	private int packaging_charge_min_order;
    private String minOrderQuantity;
    private String minOrderErrorMsg;



	/**
	 * Initialized at declaration, so the list exists before any constructor body runs. The Parcel
	 * constructor depends on this when it fills the list.
	 */
	private ArrayList<LocationPropertyTimingData> locationPropertyTimingDatas = new ArrayList<>();

	public String getFirst_order_discount() {
		return first_order_discount;
	}

	public void setFirst_order_discount(String first_order_discount) {
		this.first_order_discount = first_order_discount;
	}

	public String getPickup_options() {
		return pickup_options;
	}

	public void setPickup_options(String pickup_options) {
		this.pickup_options = pickup_options;
	}

	

	public String getDelivery_tax() {
		return delivery_tax;
	}

	public void setDelivery_tax(String delivery_tax) {
		this.delivery_tax = delivery_tax;
	}

	public String getDelivery_vat() {
		return delivery_vat;
	}

	public void setDelivery_vat(String delivery_vat) {
		this.delivery_vat = delivery_vat;
	}

	public String getPackaging_fee() {
		return packaging_fee;
	}

	public void setPackaging_fee(String packaging_fee) {
		this.packaging_fee = packaging_fee;
	}

	public String getPackaging_tax() {
		return packaging_tax;
	}

	public void setPackaging_tax(String packaging_tax) {
		this.packaging_tax = packaging_tax;
	}

	public String getPackaging_vat() {
		return packaging_vat;
	}

	public void setPackaging_vat(String packaging_vat) {
		this.packaging_vat = packaging_vat;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	/**
	 * Leaves every String null, both ints at 0 and the timing list empty, so values are filled
	 * through the setters.
	 */
	public LocationPropertyDataModel() {

	}

	/**
	 * Reads in the same order that writeToParcel writes. Reordering either side shifts every later
	 * value.
	 */
	public LocationPropertyDataModel(Parcel parcel) {
		id = parcel.readInt();
		timezone = parcel.readString();
		offday = parcel.readString();
		is_pickup = parcel.readString();
		is_delivery = parcel.readString();
		is_dine_in = parcel.readString();
		delivery_charge = parcel.readString();
		tax = parcel.readString();
		discount = parcel.readString();
		min_order = parcel.readString();
		location_id = parcel.readString();
		created = parcel.readString();
		modified = parcel.readString();
		delivery_tax = parcel.readString();
		delivery_vat = parcel.readString();
		packaging_fee = parcel.readString();
		packaging_tax = parcel.readString();
		packaging_vat = parcel.readString();
		vat = parcel.readString();
		pickup_options = parcel.readString();
		first_order_discount = parcel.readString();
        timezone_name = parcel.readString();
		// Fills the already-created field list, using LocationPropertyTimingData.CREATOR to build
		// each element from the parcel.
		parcel.readTypedList(locationPropertyTimingDatas, LocationPropertyTimingData.CREATOR);
		delivery_charge_min_order = parcel.readInt();
        	packaging_charge_min_order = parcel.readInt();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Write order: id, then the Strings from timezone through timezone_name, then the timing
		// list, then the two int minimums.
		parcel.writeInt(id);
		parcel.writeString(timezone);
		parcel.writeString(offday);
		parcel.writeString(is_pickup);
		parcel.writeString(is_delivery);
		parcel.writeString(is_dine_in);
		parcel.writeString(delivery_charge);
		parcel.writeString(tax);
		parcel.writeString(discount);
		parcel.writeString(min_order);
		parcel.writeString(location_id);
		parcel.writeString(created);
		parcel.writeString(modified);
		parcel.writeString(delivery_tax);
		parcel.writeString(delivery_vat);
		parcel.writeString(packaging_fee);
		parcel.writeString(packaging_tax);
		parcel.writeString(packaging_vat);
		parcel.writeString(vat);
		parcel.writeString(pickup_options);
		parcel.writeString(first_order_discount);
        parcel.writeString(timezone_name);
		// Writes the list size and then each element through
		// LocationPropertyTimingData.writeToParcel.
		parcel.writeTypedList(locationPropertyTimingDatas);
		parcel.writeInt(delivery_charge_min_order);
		parcel.writeInt(packaging_charge_min_order);

	}

	public int getDelivery_charge_min_order() {
		return delivery_charge_min_order;
	}

	public void setDelivery_charge_min_order(int delivery_charge_min_order) {
		this.delivery_charge_min_order = delivery_charge_min_order;
	}

	public int getPackaging_charge_min_order() {
        return packaging_charge_min_order;
    }

    public void setPackaging_charge_min_order(int packaging_charge_min_order) {
        this.packaging_charge_min_order = packaging_charge_min_order;
    }

	/**
	 * Used by the framework, and by readTypedList elsewhere, to rebuild instances through the
	 * Parcel constructor.
	 */
	public static final Creator<LocationPropertyDataModel> CREATOR = new Creator<LocationPropertyDataModel>() {
		public LocationPropertyDataModel createFromParcel(Parcel source) {
			return new LocationPropertyDataModel(source);
		}

		public LocationPropertyDataModel[] newArray(int size) {
			return new LocationPropertyDataModel[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getOffday() {
		return offday;
	}

	public void setOffday(String offday) {
		this.offday = offday;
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

	public String getDelivery_charge() {
		return delivery_charge;
	}

	public void setDelivery_charge(String delivery_charge) {
		this.delivery_charge = delivery_charge;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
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

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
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

	public String getPickup_minimum_order() {
		return pickup_minimum_order;
	}

	public void setPickup_minimum_order(String pickup_minimum_order) {
		this.pickup_minimum_order = pickup_minimum_order;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes this model.
	 */
	public ArrayList<LocationPropertyTimingData> getLocationPropertyTimingData() {
		return locationPropertyTimingDatas;
	}

	/**
	 * Keeps the same list instance by clearing it and copying in the given elements. Any reference
	 * obtained earlier from the getter therefore sees the new contents.
	 */
	public void setLocationPropertyTimingData(ArrayList<LocationPropertyTimingData> locationPropertyTimingDatas) {
		// The else branch only runs if the field has somehow become null. It rebuilds an empty
		// list so that addAll has a target.
		if (this.locationPropertyTimingDatas != null)
			this.locationPropertyTimingDatas.clear();
		else
			this.locationPropertyTimingDatas = new ArrayList<LocationPropertyTimingData>();

		// Copies element references only, so the timing objects are shared with the caller's list.
		// A null argument makes ArrayList.addAll throw NullPointerException.
		this.locationPropertyTimingDatas.addAll(locationPropertyTimingDatas);
	}

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getTimezoneName() {
        return timezone_name;
    }

    public void setTimezoneName(String timezone_name) {
        this.timezone_name = timezone_name;
    }


    public void setMinOrderQuantity(String minOrderQty){
        minOrderQuantity = minOrderQty;


    }
    public void setMinOrderErrorMsg(String minOrderErrorMsg){
        this.minOrderErrorMsg = minOrderErrorMsg;
    }

    public String getMinOrderQuantity(){
        return minOrderQuantity;
    }

    public String getMinOrderErrorMsg(){
        return minOrderErrorMsg;
    }

}
