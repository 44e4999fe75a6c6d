/*
 * Holds a subscription delivery address: contact details, coordinates and locality ids, all as
 * public strings. It passes between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor handle the twenty fields in one fixed order, and CREATOR calls that
 * constructor. Only subLocality declares an explicit JSON key, "sub_locality".
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionShippingAddress implements Parcelable {
  public String id;
  public String name;
  public String display_address;
  public String fan_id;
  public String mobapp_id;
  public String phone;
  public String  email;
  public String   countrycode;
  public String address_line_1;

  /**
   * Coordinates are plain strings; these accessors only get and set them, with no parsing or range
   * checks.
   */
  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  /**
   * Declared after their accessors, but in the Parcel they sit between address_line_1 and city.
   */
  public String   latitude;
  public String   longitude;
  public String city;
  public String   state;
  @SerializedName("sub_locality")
  public String   subLocality;
  public String   locality;
  public String   street;
  public String   zipcode;
  public String   locality_id;
  public String   sub_locality_id;
  public String location_locality_id;

  public static final Creator<SubscriptionShippingAddress> CREATOR = new Creator<SubscriptionShippingAddress>() {
    @Override
    public SubscriptionShippingAddress createFromParcel(Parcel in) {
      return new SubscriptionShippingAddress(in);
    }

    @Override
    public SubscriptionShippingAddress[] newArray(int size) {
      return new SubscriptionShippingAddress[size];
    }
  };

  /**
   * Leaves every field null until callers or deserialization fill them.
   */
  public SubscriptionShippingAddress() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the Parcel constructor field for field; because a Parcel stores no
    // names, a mismatch silently swaps values between fields.
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(display_address);
    dest.writeString(fan_id);
    dest.writeString(mobapp_id);
    dest.writeString(phone);
    dest.writeString(email);
    dest.writeString(countrycode);
    dest.writeString(address_line_1);
    dest.writeString(latitude);
    dest.writeString(longitude);
    dest.writeString(city);
    dest.writeString(state);
    dest.writeString(subLocality);
    dest.writeString(locality);
    dest.writeString(street);
    dest.writeString(zipcode);
    dest.writeString(locality_id);
    dest.writeString(sub_locality_id);
    dest.writeString(location_locality_id);
  }

  /**
   * Reads the fields back in writeToParcel's order; null strings come back as null.
   */
  protected SubscriptionShippingAddress(Parcel in) {
    id = in.readString();
    name = in.readString();
    display_address = in.readString();
    fan_id = in.readString();
    mobapp_id = in.readString();
    phone = in.readString();
    email = in.readString();
    countrycode = in.readString();
    address_line_1 = in.readString();
    latitude = in.readString();
    longitude = in.readString();
    city = in.readString();
    state = in.readString();
    subLocality = in.readString();
    locality = in.readString();
    street = in.readString();
    zipcode = in.readString();
    locality_id = in.readString();
    sub_locality_id = in.readString();
    location_locality_id = in.readString();
  }
}
