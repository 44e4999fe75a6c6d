/*
 * The item a subscription is for. Gson fills it from JSON, and it can be passed on as a Parcelable
 * or through Java serialization; id, name and price are all strings.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The item a subscription is for ("Item" in the subscription records).
 */
public class Item implements Parcelable, Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("price")
    @Expose
    public String price;

    /**
     * An empty constructor, for Gson or for callers that set the public fields directly.
     */
    public Item() {
    }

    /**
     * Reads id, name and price in the order writeToParcel writes them; a field added to one side
     * must be added to the other at the same position.
     */
    protected Item(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild items from parcels, singly or as arrays.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
