/*
 * Holds one item's rating record, keeping the item id, its own id, the rating and the rating count
 * as strings, exactly as received, and passes it between Android components as a Parcelable.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.BaseDataModel;

public class ItemRating extends BaseDataModel implements Parcelable {

    private String item_id;
    private String id;
    private String itemrating;
    private String ratingcount;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemrating() {
        return itemrating;
    }

    public void setItemrating(String itemrating) {
        this.itemrating = itemrating;
    }

    public String getRatingcount() {
        return ratingcount;
    }

    public void setRatingcount(String ratingcount) {
        this.ratingcount = ratingcount;
    }

    /**
     * Android rebuilds ratings through this creator; newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<ItemRating> CREATOR = new Creator<ItemRating>() {
        @Override
        public ItemRating createFromParcel(Parcel parcel) {
            return new ItemRating(parcel);
        }

        @Override
        public ItemRating[] newArray(int size) {
            return new ItemRating[size];
        }
    };

    /**
     * Reads the four strings in the same order writeToParcel writes them; both must change
     * together, or values land in the wrong fields.
     */
    public ItemRating(Parcel parcel) {
        this.item_id = parcel.readString();
        this.id = parcel.readString();
        this.itemrating = parcel.readString();
        this.ratingcount = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(item_id);
        parcel.writeString(id);
        parcel.writeString(itemrating);
        parcel.writeString(ratingcount);
    }
}
