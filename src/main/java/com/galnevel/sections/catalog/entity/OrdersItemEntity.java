/*
 * Holds one ordered item's record as flat private strings: ids, name, quantity, prices, discounts,
 * coupon, tax, free-item flag, deletion marks and its top section, each with a plain getter and
 * setter. Values are stored exactly as given; nothing here parses or checks them, or derives one
 * from another.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class OrdersItemEntity extends BaseDataModel{
private String id;
private String order_id;
private String catalog_id;
private String item_id;
private String name;
private String quantity;
/**
 * price, discount, coupon_discount and discounted_price are separate strings. Setting price does
 * not recompute discounted_price, so callers must keep the four consistent.
 */
private String price;
private String discount;
private String coupon_discount;
private String coupon_id;
private String discounted_price;
private String special_instruction;
/**
 * tax and tax_amount are kept apart and are never checked against price.
 */
private String tax;
private String tax_amount;
/**
 * free_item is a string, not a boolean, so any test of it compares text.
 */
private String free_item;

/**
 * deleted and deleted_date are plain strings; this class does not hide or filter deleted items.
 */
private String deleted;
private String deleted_date;
/**
 * top_section_id and top_section_name are set separately and are not kept in step.
 */
private String top_section_id;
private String top_section_name;

/**
 * Each accessor returns or replaces its field directly, so null and empty values pass through
 * unchanged.
 */
public String getCoupon_id() {
	return coupon_id;
}
public void setCoupon_id(String coupon_id) {
	this.coupon_id = coupon_id;
}
public String getDiscounted_price() {
	return discounted_price;
}
public void setDiscounted_price(String discounted_price) {
	this.discounted_price = discounted_price;
}
public String getSpecial_instruction() {
	return special_instruction;
}
public void setSpecial_instruction(String special_instruction) {
	this.special_instruction = special_instruction;
}
public String getTop_section_name() {
	return top_section_name;
}
public void setTop_section_name(String top_section_name) {
	this.top_section_name = top_section_name;
}
public String getOrder_id() {
	return order_id;
}
public void setOrder_id(String order_id) {
	this.order_id = order_id;
}
public String getDeleted() {
	return deleted;
}
public void setDeleted(String deleted) {
	this.deleted = deleted;
}
public String getDiscount() {
	return discount;
}
public void setDiscount(String discount) {
	this.discount = discount;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getDeleted_date() {
	return deleted_date;
}
public void setDeleted_date(String deleted_date) {
	this.deleted_date = deleted_date;
}
public String getPrice() {
	return price;
}
public void setPrice(String price) {
	this.price = price;
}
public String getTop_section_id() {
	return top_section_id;
}
public void setTop_section_id(String top_section_id) {
	this.top_section_id = top_section_id;
}
public String getTax() {
	return tax;
}
public void setTax(String tax) {
	this.tax = tax;
}
public String getItem_id() {
	return item_id;
}
public void setItem_id(String item_id) {
	this.item_id = item_id;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getTax_amount() {
	return tax_amount;
}
public void setTax_amount(String tax_amount) {
	this.tax_amount = tax_amount;
}
public String getCoupon_discount() {
	return coupon_discount;
}
public void setCoupon_discount(String coupon_discount) {
	this.coupon_discount = coupon_discount;
}
public String getFree_item() {
	return free_item;
}
public void setFree_item(String free_item) {
	this.free_item = free_item;
}
public String getQuantity() {
	return quantity;
}
public void setQuantity(String quantity) {
	this.quantity = quantity;
}
public String getCatalog_id() {
	return catalog_id;
}
public void setCatalog_id(String catalog_id) {
	this.catalog_id = catalog_id;
}

}
