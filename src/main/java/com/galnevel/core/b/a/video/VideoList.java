/*
 * Carries the Video list found under the JSON key "Video" through a Parcel. The base class's state
 * is written before the list and read back before it, so writeToParcel and the Parcel constructor
 * must keep the same order, and CREATOR builds instances and arrays for Android.
 */
package com.galnevel.core.b.a.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.ArrayList;
import java.util.List;

//Concrete Parcelable class
public class VideoList extends BaseParcelable {

  @Expose
  @SerializedName("Video")
  List<Video> videos;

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
    dest.writeList(this.videos);
  }

  /**
   * Leaves videos null; only the Parcel constructor creates the list.
   */
  public VideoList() {}

  //Inject CREATOR Field
  public static final Parcelable.Creator<VideoList> CREATOR = new Creator<VideoList>() {
    @Override public VideoList createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public VideoList[] newArray(int size) {
      return createArray(size);
    }

    public VideoList createInstance(Parcel source) {
      return new VideoList(source);
    }

    public VideoList[] createArray(int size) {
      return new VideoList[size];
    }
  };

  //Read in the same order as writeToParcel
  protected VideoList(Parcel in) {
     super(in);
    // readList appends, so an empty list must exist before reading.
    this.videos = new ArrayList<>();
     in.readList(this.videos, Video.class.getClassLoader());
  }
}
