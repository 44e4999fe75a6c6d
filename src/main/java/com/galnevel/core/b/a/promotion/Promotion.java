/*
 * Parcelable holder for PromotionItem values read from the JSON key "Promotion". The parent's
 * fields travel first and the list second, in both writeToParcel and the Parcel constructor, and
 * CREATOR rebuilds instances and arrays from that layout.
 */
package com.galnevel.core.b.a.promotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

//Concrete Parcelable class
public class Promotion extends BaseParcelable implements Parcelable {

  @Expose @SerializedName("Promotion")
  List<PromotionItem> promotions = new ArrayList<>();

  /**
   * *********************
   * PARCEL IMPLEMENTATION
   * *********************
   */

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(this.promotions);
  }

  //Inject CREATOR Field
  public static final Parcelable.Creator<Promotion> CREATOR = new Creator<Promotion>() {
    @Override public Promotion createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public Promotion[] newArray(int size) {
      return createArray(size);
    }

    public Promotion createInstance(Parcel source) {
      return new Promotion(source);
    }

    public Promotion[] createArray(int size) {
      return new Promotion[size];
    }
  };

  //Read in the same order as writeToParcel
  protected Promotion(Parcel in) {
    super(in);
    // The field initializer has already run after super(in), so items are appended to the empty
    // list; PromotionItem's class loader resolves the serialized elements.
    in.readList(this.promotions, PromotionItem.class.getClassLoader());
  }

  @Override public int describeContents() {
    // Zero means no file descriptors are written into the Parcel.
    return 0;
  }
}
