/*
 * Carries a list of LocationDataModel entries together with the current delivery address as one
 * Parcelable, so both can travel in a single Bundle or Intent. The fields are set through the
 * setters after the no-argument constructor, or rebuilt by CREATOR from a Parcel.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.LocationDataModel;

import java.util.List;

public class ManageAddressCallbackEntity implements Parcelable {


    private List<LocationDataModel> location;
    private CurrentDeliveryAddressData addressData;

    public List<LocationDataModel> getLocation() {
        return location;
    }

    public void setLocation(List<LocationDataModel> location) {
        this.location = location;
    }

    public CurrentDeliveryAddressData getAddressData() {
        return addressData;
    }

    public void setAddressData(CurrentDeliveryAddressData mCurrentSelectedLocation) {
        this.addressData = mCurrentSelectedLocation;
    }

    public ManageAddressCallbackEntity() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The list is written first and the address second, and the Parcel constructor reads them
        // back in this same order. A null list is written as a length of -1.
        parcel.writeTypedList(this.location);
        parcel.writeParcelable(this.addressData, i);
    }

    protected ManageAddressCallbackEntity(Parcel in) {
        // createTypedArrayList returns null for a list that was written as null, so location may
        // be null after unparcelling.
        location = in.createTypedArrayList(LocationDataModel.CREATOR);
        // The class loader lets the Parcel find the concrete Parcelable class named in the stream;
        // an address written as null reads back as null.
        addressData = in.readParcelable(CurrentDeliveryAddressData.class.getClassLoader());
    }

    public static final Creator<ManageAddressCallbackEntity> CREATOR = new Creator<ManageAddressCallbackEntity>() {
        @Override
        public ManageAddressCallbackEntity createFromParcel(Parcel in) {
            return new ManageAddressCallbackEntity(in);
        }

        @Override
        public ManageAddressCallbackEntity[] newArray(int size) {
            return new ManageAddressCallbackEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
