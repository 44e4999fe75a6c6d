/*
 * Holds pickup and delivery hours as two strings for Java serialization, with a plain getter and
 * setter for each.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

public class TimingSection implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable while the field set stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	String pickupHours;
	String deliveryHours;

	public String getPickupHours() {
		return pickupHours;
	}

	public void setPickupHours(String pickupHours) {
		this.pickupHours = pickupHours;
	}

	public String getDeliveryHours() {
		return deliveryHours;
	}

	public void setDeliveryHours(String deliveryHours) {
		this.deliveryHours = deliveryHours;
	}

}
