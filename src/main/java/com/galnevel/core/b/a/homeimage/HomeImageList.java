/*
 * Holds the JSON "HomeimageNew" array and parcels it after BaseParcelable's state. Entries are
 * restored with HomeImage's class loader.
 */
package com.galnevel.core.b.a.homeimage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeImageList extends BaseParcelable implements Parcelable {

    public static final Creator<HomeImageList> CREATOR = new Creator<HomeImageList>() {
        public HomeImageList createFromParcel(Parcel in) {
            return new HomeImageList(in);
        }

        public HomeImageList[] newArray(int size) {
            return new HomeImageList[size];
        }
    };
    /**
     * Initialised at declaration. Java runs this after super(in) and before the constructor body,
     * so readList appends into an existing empty list.
     */
    @SerializedName("HomeimageNew")
    @Expose
    List<HomeImage> homeImages = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each HomeImage goes through writeValue's Serializable path, since HomeImage is
        // Serializable and not Parcelable.
        dest.writeList(homeImages);
    }

    protected HomeImageList(Parcel in) {
        super(in);
        in.readList(this.homeImages, HomeImage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
