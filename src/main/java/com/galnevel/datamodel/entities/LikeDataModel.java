/*
 * Extends the tab data held by BaseClassTabData with three values, _class, foreign_id and fan_id,
 * and carries all of them through an Android Parcel. The base class data always goes first, and
 * the three extra fields follow it in a fixed order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeDataModel extends BaseClassTabData implements Parcelable {

    private String _class;
    /**
     * Both ids are longs, so they are written with writeLong and read with readLong. Each stays 0
     * until its setter runs.
     */
    private long foreign_id, fan_id;

    /**
     * Only the base class values are set here, so _class starts as null and both ids start at 0.
     */
    public LikeDataModel(int resId, int position, String title, String subTitle) {
        super(resId, position, title, subTitle);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass writes its fields first. The Parcel constructor calls super(parcel)
        // before reading _class, foreign_id and fan_id, so both sides keep the same order.
        super.writeToParcel(parcel, flags);
        parcel.writeString(_class);
        parcel.writeLong(foreign_id);
        parcel.writeLong(fan_id);
    }

    /**
     * Reads must mirror writeToParcel exactly: base data, then a String, then two longs.
     */
    public LikeDataModel(Parcel parcel) {
        super(parcel);
        _class = parcel.readString();
        foreign_id = parcel.readLong();
        fan_id = parcel.readLong();
    }

    public static final Parcelable.Creator<LikeDataModel> CREATOR = new Parcelable.Creator<LikeDataModel>() {
        @Override
        public LikeDataModel createFromParcel(Parcel source) {
            return new LikeDataModel(source);
        }

        @Override
        public LikeDataModel[] newArray(int size) {
            return new LikeDataModel[size];
        }
    };

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public long getForeign_id() {
        return foreign_id;
    }

    public void setForeign_id(long foreign_id) {
        this.foreign_id = foreign_id;
    }

    public long getFan_id() {
        return fan_id;
    }

    public void setFan_id(long fan_id) {
        this.fan_id = fan_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
