/*
 * Wraps the Album array found under the JSON key "Album" and carries it between Android components
 * as a Parcelable. The base class's state is written and read first, then the list, and the Parcel
 * constructor must read in exactly that order.
 */
package com.galnevel.core.b.a.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

//Concrete Parcelable class
public class AlbumList extends BaseParcelable {

  @Expose
  @SerializedName("Album")
  List<Album> albums;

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
    // writeList stores each Album through writeValue as a Serializable.
    dest.writeList(this.albums);
  }

  public AlbumList() {}

  //Inject CREATOR Field
  public static final Parcelable.Creator<AlbumList> CREATOR = new Creator<AlbumList>() {
    @Override public AlbumList createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public AlbumList[] newArray(int size) {
      return createArray(size);
    }

    public AlbumList createInstance(Parcel source) {
      return new AlbumList(source);
    }

    public AlbumList[] createArray(int size) {
      return new AlbumList[size];
    }
  };

  protected AlbumList(Parcel in) {
    super(in);
    // readList adds into an existing list, so one is created first; Album's class loader resolves
    // the stored elements.
    this.albums = new ArrayList<>();
    in.readList(this.albums, Album.class.getClassLoader());
  }
}
