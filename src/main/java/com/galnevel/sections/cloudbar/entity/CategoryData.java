/*
 * Holds a bar category and its rewards as parsed by Gson from the section JSON, and carries them
 * between screens as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The nested UrbarCategory follows the same rule for its three strings.
 * The CREATOR objects let Android rebuild both types from a Parcel.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of a bar section's "Category" list: the category itself ("UrbarCategory": name and
 * image) and the rewards it offers ("Reward"). Parcelled in declaration order.
 */
public class CategoryData implements Parcelable {

    @Expose
    @SerializedName(value = "UrbarCategory")
    private UrbarCategory urbarCategory;

    @Expose
    @SerializedName(value = "Reward")
    private List<Reward> reward = null;

    public CategoryData() {
    }

    /**
     * Reads in writeToParcel's order, category first and then the reward list; reordering either
     * side corrupts the data.
     */
    protected CategoryData(Parcel in) {
        // The class loader is needed to find the nested Parcelable's class when it is unparcelled.
        urbarCategory = in.readParcelable(UrbarCategory.class.getClassLoader());
        reward = in.createTypedArrayList(Reward.CREATOR);
    }

    public UrbarCategory getUrbarCategory() {
        return urbarCategory;
    }

    public List<Reward> getReward() {
        return reward;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(urbarCategory, flags);
        dest.writeTypedList(reward);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel in) {
            return new CategoryData(in);
        }

        @Override
        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };

    /**
     * The category's own record: its id, display name and image URL.
     */
    public static class UrbarCategory implements Parcelable {

        @Expose
        @SerializedName(value = "id")
        private String id;

        @Expose
        @SerializedName(value = "name")
        private String name;

        @Expose
        @SerializedName(value = "image")
        private String image;

        public UrbarCategory() {
        }

        /**
         * The strings are read as id, name, image, matching writeToParcel; a null string comes
         * back as null.
         */
        protected UrbarCategory(Parcel in) {
            id = in.readString();
            name = in.readString();
            image = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UrbarCategory> CREATOR = new Creator<UrbarCategory>() {
            @Override
            public UrbarCategory createFromParcel(Parcel in) {
                return new UrbarCategory(in);
            }

            @Override
            public UrbarCategory[] newArray(int size) {
                return new UrbarCategory[size];
            }
        };
    }
}
