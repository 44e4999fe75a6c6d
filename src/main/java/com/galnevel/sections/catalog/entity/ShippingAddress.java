package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the address field is mapped, under the "address" key.
 */
public class ShippingAddress {
  @Expose @SerializedName("address")
  public String address;
}
