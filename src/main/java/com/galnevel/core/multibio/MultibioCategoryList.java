/*
 * Wraps the top-level list of categories under the Multibiocategory key and parcels it after
 * whatever state BaseParcelable carries.
 */
package com.galnevel.core.multibio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

public class MultibioCategoryList extends BaseParcelable {

    @Expose
    @SerializedName("Multibiocategory")
    public List<MultibioCategory> multibioCategories = null;

    @Override
    public int describeContents() {
        return 0;
    }

    public MultibioCategoryList() {

    }

    /**
     * The base class writes first, so the constructor must call super(in) before reading the list,
     * or every value would be read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.multibioCategories);
    }

    /**
     * Fills the list through readList with MultibioCategory's class loader; a null list written by
     * writeList comes back as an empty list.
     */
    protected MultibioCategoryList(Parcel in) {
        super(in);
        this.multibioCategories = new ArrayList<MultibioCategory>();
        in.readList(this.multibioCategories, MultibioCategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<MultibioCategoryList> CREATOR = new Parcelable.Creator<MultibioCategoryList>() {
        @Override
        public MultibioCategoryList createFromParcel(Parcel source) {
            return new MultibioCategoryList(source);
        }

        @Override
        public MultibioCategoryList[] newArray(int size) {
            return new MultibioCategoryList[size];
        }
    };
}
