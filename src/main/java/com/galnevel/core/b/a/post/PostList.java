/*
 * Holds the JSON "Post" array and parcels just that list, with each element written through its
 * Serializable form.
 */
package com.galnevel.core.b.a.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.model.BaseParcelable;

import java.util.List;
import java.util.ArrayList;

public class PostList extends BaseParcelable implements Parcelable {
    public static final Creator<PostList> CREATOR = new Creator<PostList>() {
        public PostList createFromParcel(Parcel in) {
            return new PostList(in);
        }

        public PostList[] newArray(int size) {
            return new PostList[size];
        }
    };

    /**
     * Initialised at declaration, so readList in the constructor appends into an existing empty
     * list.
     */
    @Expose
    @SerializedName("Post")
    List<Post> posts = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the list with no call to the base class, and the Parcel constructor reads
        // only the list to match.
        dest.writeList(posts);
    }

    protected PostList(Parcel in) {
        in.readList(posts, Post.class.getClassLoader());
    }
}
