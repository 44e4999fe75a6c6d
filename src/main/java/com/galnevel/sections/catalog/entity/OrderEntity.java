/*
 * Holds one order's record as flat private strings, from ids and money values to status, source
 * and audit fields, each with a getter and setter. No field carries a Gson annotation, so if Gson
 * fills this class each field is matched by its own spelling, underscores included, and renaming a
 * field changes the key it reads. Every value, times and amounts included, is a String, so no
 * parsing or checking takes place here.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class OrderEntity extends BaseDataModel{
	/**
	 * id, apptab_id, location_id, customer_id, fan_id, shipping_address_id and mobapp_id refer to
	 * other records only by string value; nothing here loads or checks what they point to.
	 */
	private String id;
	private String apptab_id;
	private String location_id;
	private String customer_id;
	private String fan_id;
	/**
	 * amount is held apart from order_total, so setAmount leaves the total as it was.
	 */
	private String amount;
	/**
	 * Held as a String, whereas OrderDetails reads the order_time key as an Integer, so the two
	 * classes need different handling of the same value.
	 */
	private String order_time;
	private String shipping_address_id;
	/**
	 * order_discount through order_total are money values kept as text. order_total is stored as
	 * given and is not summed from the parts, so changing a part through its setter does not
	 * change it.
	 */
	private String order_discount;
	private String coupon_discount;
	private String package_fee;
	private String package_tax;
	private String delivery_charge;
	private String order_tax;
	private String delivery_tax;
	private String order_total;
	private String order_processed;
	private String status;
	private String language;
	private String platform;
	private String source;
	private String mobapp_id;
	private String ordertype;
	private String order_html_id;
	private String email;
	/**
	 * deleted and deleted_date are plain strings; nothing in this class hides or filters removed
	 * orders.
	 */
	private String deleted;
	/**
	 * transaction_id, transaction_status and transaction_type are separate strings; the setters
	 * keep them in step neither with each other nor with status.
	 */
	private String transaction_id;
	private String transaction_status;
	private String deleted_date;
	private String modified;
	private String created;
	private String special_instruction;
	private String transaction_type;

	/**
	 * Each accessor returns or replaces its field directly, with no checks, so null and empty
	 * values pass through unchanged.
	 */
	public String getTransaction_type() {
		return transaction_type;
	}

	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}

	/**
	 * special_instruction is kept as given, with no limit on its length or content.
	 */
	public String getSpecial_instruction() {
		return special_instruction;
	}

	public void setSpecial_instruction(String special_instruction) {
		this.special_instruction = special_instruction;
	}

	public String getAmount() {
		return amount;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getApptab_id() {
		return apptab_id;
	}
	public void setApptab_id(String apptab_id) {
		this.apptab_id = apptab_id;
	}
	public String getOrder_tax() {
		return order_tax;
	}
	public void setOrder_tax(String order_tax) {
		this.order_tax = order_tax;
	}
	public String getDelivery_charge() {
		return delivery_charge;
	}
	public void setDelivery_charge(String delivery_charge) {
		this.delivery_charge = delivery_charge;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getShipping_address_id() {
		return shipping_address_id;
	}
	public void setShipping_address_id(String shipping_address_id) {
		this.shipping_address_id = shipping_address_id;
	}
	public String getOrder_discount() {
		return order_discount;
	}
	public void setOrder_discount(String order_discount) {
		this.order_discount = order_discount;
	}
	public String getPackage_tax() {
		return package_tax;
	}
	public void setPackage_tax(String package_tax) {
		this.package_tax = package_tax;
	}
	public String getOrder_total() {
		return order_total;
	}
	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getOrder_html_id() {
		return order_html_id;
	}
	public void setOrder_html_id(String order_html_id) {
		this.order_html_id = order_html_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMobapp_id() {
		return mobapp_id;
	}
	public void setMobapp_id(String mobapp_id) {
		this.mobapp_id = mobapp_id;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public String getLocation_id() {
		return location_id;
	}
	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}
	public String getDeleted_date() {
		return deleted_date;
	}
	public void setDeleted_date(String deleted_date) {
		this.deleted_date = deleted_date;
	}
	public String getTransaction_status() {
		return transaction_status;
	}
	public void setTransaction_status(String transaction_status) {
		this.transaction_status = transaction_status;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getOrder_processed() {
		return order_processed;
	}
	public void setOrder_processed(String order_processed) {
		this.order_processed = order_processed;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFan_id() {
		return fan_id;
	}
	public void setFan_id(String fan_id) {
		this.fan_id = fan_id;
	}
	public String getPackage_fee() {
		return package_fee;
	}
	public void setPackage_fee(String package_fee) {
		this.package_fee = package_fee;
	}
	public String getCoupon_discount() {
		return coupon_discount;
	}
	public void setCoupon_discount(String coupon_discount) {
		this.coupon_discount = coupon_discount;
	}
	public String getDelivery_tax() {
		return delivery_tax;
	}
	public void setDelivery_tax(String delivery_tax) {
		this.delivery_tax = delivery_tax;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	/**
	 * Returns only the customer id string; no customer record is held here.
	 */
	public String getCustomer_id() {
		return customer_id;
	}
	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	
	
}
