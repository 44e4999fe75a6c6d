/*
 * Holds the News entries under the JSON key "News" and passes them through a Parcel. writeToParcel
 * writes the base class's state, then the list, and the Parcel constructor reads both back in the
 * same order, while CREATOR lets Android rebuild single instances and arrays.
 */
package com.galnevel.core.b.a.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

//Concrete Parcelable class
public class NewsList extends BaseParcelable {

  @Expose
  @SerializedName("News")
  List<News> news;

  /**
   * Leaves news null; only the Parcel constructor creates the list itself.
   */
  public NewsList() {}

  /**
   * *********************
   * PARCEL IMPLEMENTATION
   * *********************
   */

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(this.news);
  }

  //Inject CREATOR Field
  public static final Parcelable.Creator<NewsList> CREATOR = new Creator<NewsList>() {
    @Override public NewsList createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public NewsList[] newArray(int size) {
      return createArray(size);
    }

    public NewsList createInstance(Parcel source) {
      return new NewsList(source);
    }

    public NewsList[] createArray(int size) {
      return new NewsList[size];
    }
  };

  //Read in the same order as writeToParcel
  protected NewsList(Parcel in) {
    super(in);
    // A fresh list is needed because readList appends to the list it is given rather than
    // returning one.
    this.news = new ArrayList<>();
    in.readList(this.news, News.class.getClassLoader());
  }
}
