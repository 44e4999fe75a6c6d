/*
 * Carries the JSON "Card" array as a parcelable list, appended after BaseParcelable's own state.
 */
package com.galnevel.core.b.a.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

public class CardList extends BaseParcelable {
    public static final Parcelable.Creator<CardList> CREATOR = new Parcelable.Creator<CardList>() {
        public CardList createFromParcel(Parcel in) {
            return new CardList(in);
        }

        public CardList[] newArray(int size) {
            return new CardList[size];
        }
    };
    /**
     * Starts null for no-arg or Gson-built instances; only the parcel constructor gives a non-null
     * list.
     */
    @Expose
    @SerializedName("Card")
    public List<Card> cards = null;

    public CardList() {
    }

    /**
     * Reads base state before the list so the order matches writeToParcel; readList then appends
     * into the freshly created list.
     */
    protected CardList(Parcel in) {
        super(in);
        this.cards = new ArrayList<>();
        in.readList(this.cards, Card.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.cards);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
