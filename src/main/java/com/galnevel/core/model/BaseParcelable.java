package com.galnevel.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the tab models: holds the "Tab" object every tab entry carries. Subclasses write this
 * state first (super.writeToParcel) and read it first (super(in)), then their own list.
 */
public class BaseParcelable implements Parcelable {

    /**
     * Always builds a plain BaseParcelable from the parcel.
     */
    public static final Creator<BaseParcelable> CREATOR = new Creator<BaseParcelable>() {
        public BaseParcelable createFromParcel(Parcel in) {
            return new BaseParcelable(in);
        }

        public BaseParcelable[] newArray(int size) {
            return new BaseParcelable[size];
        }
    };

    @Expose
    @SerializedName("Tab")
    Tab tab;

    public BaseParcelable() {
    }

    /**
     * Reads the tab first, matching writeToParcel; subclasses call this before reading their own
     * fields. The Tab class loader is passed so the Tab creator can be found.
     */
    protected BaseParcelable(Parcel in) {
        this.tab = in.readParcelable(Tab.class.getClassLoader());
    }

    public Tab getTab() {
        return tab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the tab together with its class name; a null tab is read back as null.
        dest.writeParcelable(this.tab, flags);
    }

    /**
     * The tab's type id (which picks the model class) and its name.
     */
    public static class Tab implements Parcelable {

        public static final Creator<Tab> CREATOR = new Creator<Tab>() {
            public Tab createFromParcel(Parcel in) {
                return new Tab(in);
            }

            public Tab[] newArray(int size) {
                return new Tab[size];
            }
        };

        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("name")
        public String name;

        public Tab() {
        }

        /**
         * Reads id, then name, in the order writeToParcel writes them.
         */
        protected Tab(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }
    }
}
