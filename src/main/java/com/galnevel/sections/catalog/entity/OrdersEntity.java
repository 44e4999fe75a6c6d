/*
 * Groups one past order, made of its OrderEntity, its LocationEntity, a shipping address and the
 * list of ItemEntity lines, through plain getters and setters.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

public class OrdersEntity extends BaseDataModel{
	private OrderEntity Order;
	private LocationEntity Location;
	private ShippingAddressDetails shippingAddressDetails;
	/**
	 * The setters assign to the capitalised fields Order, Location and Item. getItem returns this
	 * same list object, so changes a caller makes to it show here too.
	 */
	private ArrayList<ItemEntity> Item;
	
	public ArrayList<ItemEntity> getItem() {
		return Item;
	}
	public void setItem(ArrayList<ItemEntity> items) {
		Item = items;
	}
	public ShippingAddressDetails getShippingAddressDetails() {
		return shippingAddressDetails;
	}
	public void setShippingAddressDetails(
			ShippingAddressDetails shippingAddressDetails) {
		this.shippingAddressDetails = shippingAddressDetails;
	}
	public OrderEntity getOrder() {
		return Order;
	}
	public void setOrder(OrderEntity order) {
		Order = order;
	}
	public LocationEntity getLocation() {
		return Location;
	}
	public void setLocation(LocationEntity location) {
		Location = location;
	}
	
	
}
