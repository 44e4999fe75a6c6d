/*
 * Carries a single address string. Gson fills it from the "address" key, and it passes between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor write and read that
 * one string, and CREATOR calls that constructor.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress implements Parcelable {
  @Expose @SerializedName("address")
  public String address;

  public ShippingAddress() {
  }

  protected ShippingAddress(Parcel in) {
    // Reads the single string that writeToParcel wrote; a null address comes back as null.
    address = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(address);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
    @Override
    public ShippingAddress createFromParcel(Parcel in) {
      return new ShippingAddress(in);
    }

    @Override
    public ShippingAddress[] newArray(int size) {
      return new ShippingAddress[size];
    }
  };
}
