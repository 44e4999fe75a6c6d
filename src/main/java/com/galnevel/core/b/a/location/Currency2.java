/*
 * Parcelable Gson model of a currency with id, symbol and code strings, copied through a Parcel in
 * that fixed order.
 */
package com.galnevel.core.b.a.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Currency2 implements Parcelable {
    public static final Creator<Currency2> CREATOR = new Creator<Currency2>() {
        public Currency2 createFromParcel(Parcel in) {
            return new Currency2(in);
        }

        public Currency2[] newArray(int size) {
            return new Currency2[size];
        }
    };
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("symbol")
    private String symbol;
    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Leaves all three fields null until Gson or a caller fills them.
     */
    public Currency2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.symbol);
        out.writeString(this.code);
    }

    /**
     * Reads id, symbol and code in the order writeToParcel wrote them. Reordering on either side
     * shifts values into the wrong fields.
     */
    protected Currency2(Parcel in) {
        this.id = in.readString();
        this.symbol = in.readString();
        this.code = in.readString();
    }
}
