/*
 * Holds a list of OrdersEntity records.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

public class PastOrderEntity extends BaseDataModel{
	/**
	 * Starts empty, so getOrders returns a non-null list until setOrders replaces it, possibly
	 * with null.
	 */
	private ArrayList<OrdersEntity> orders = new ArrayList<OrdersEntity>();

	public ArrayList<OrdersEntity> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<OrdersEntity> orders) {
		this.orders = orders;
	}
	
	
}
