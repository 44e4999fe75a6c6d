/*
 * Parcelable wrapper for a list of Location2 records. The list is written as a typed list after
 * BaseParcelable's state and rebuilt through Location2.CREATOR.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;

import com.galnevel.core.model.BaseParcelable;

import java.util.List;

public class LocationList extends BaseParcelable {

    public static final Creator<LocationList> CREATOR = new Creator<LocationList>() {
        public LocationList createFromParcel(Parcel in) {
            return new LocationList(in);
        }

        public LocationList[] newArray(int size) {
            return new LocationList[size];
        }
    };

    /**
     * Unlike the other list wrappers, this field carries no Gson annotations; here it is filled
     * only by the parcel constructor.
     */
    List<Location2> locations;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.locations);
    }

    protected LocationList(Parcel in) {
        super(in);
        this.locations = in.createTypedArrayList(Location2.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
