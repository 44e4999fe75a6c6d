/*
 * Groups timing entries for one day and section into three lists (dine-in, pick-up and delivery)
 * that serialize with the row. The lists start null. The add methods create a list on first use.
 * The getters return the stored list itself, so a getter gives null until something is added or
 * set.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TimingTableRow implements Serializable {
	/**
	 * Fixed so serialized rows stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	String day;
	int sectionId;
	/**
	 * Serializing a row also serializes every LocationTiming in these lists, so those elements
	 * must be serializable for the write to succeed.
	 */
	ArrayList<LocationTiming> dineInTiming;
	ArrayList<LocationTiming> pickUpTiming;
	ArrayList<LocationTiming> delieveryTiming;

	public ArrayList<LocationTiming> getDineInTiming() {
		return dineInTiming;
	}

	public void setDineInTiming(ArrayList<LocationTiming> dineInTiming) {
		this.dineInTiming = dineInTiming;
	}

	public ArrayList<LocationTiming> getPickUpTiming() {
		return pickUpTiming;
	}

	public void setPickUpTiming(ArrayList<LocationTiming> pickUpTiming) {
		this.pickUpTiming = pickUpTiming;
	}

	public ArrayList<LocationTiming> getDelieveryTiming() {
		return delieveryTiming;
	}

	public void setDelieveryTiming(ArrayList<LocationTiming> delieveryTiming) {
		this.delieveryTiming = delieveryTiming;
	}

	/**
	 * Creates the list on first call so callers need not set one first. For example, two calls on
	 * a fresh row leave a list of two entries. After setDineInTiming, further adds append to the
	 * caller's own list.
	 */
	public void addDineInTiming(LocationTiming locTiming) {
		if (dineInTiming == null) {
			dineInTiming = new ArrayList<LocationTiming>();
		}

		dineInTiming.add(locTiming);
	}

	/**
	 * Appends to the pick-up list, creating it when null, in the same way as addDineInTiming.
	 */
	public void addPickUpInTiming(LocationTiming locTiming) {
		if (pickUpTiming == null) {
			pickUpTiming = new ArrayList<LocationTiming>();
		}

		pickUpTiming.add(locTiming);
	}

	/**
	 * Appends to the delivery list, creating it when null.
	 */
	public void addDelieveryTiming(LocationTiming locTiming) {
		if (delieveryTiming == null) {
			delieveryTiming = new ArrayList<LocationTiming>();
		}

		delieveryTiming.add(locTiming);
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}
}
