/*
 * Gson and Parcel model for an image row: the URL and the source's pixel width and height, all as
 * strings.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageContent implements Parcelable {

    @Expose
    @SerializedName("url")
    public String imageUrl;

    /**
     * Width and height must parse as floats, because the adapter divides height by width for the
     * aspect ratio. For example, 800 and 200 give 0.25, and a 1080-wide view then becomes 270
     * pixels tall.
     */
    @Expose
    @SerializedName("image_width")
    public String imageWidth;

    @Expose
    @SerializedName("image_height")
    public String imageHeight;

    public final static Parcelable.Creator<ImageContent> CREATOR = new Creator<ImageContent>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ImageContent createFromParcel(Parcel in) {
            return new ImageContent(in);
        }

        public ImageContent[] newArray(int size) {
            return (new ImageContent[size]);
        }

    }
            ;

    /**
     * Reads URL, width, then height, in writeToParcel's order.
     */
    protected ImageContent(Parcel in) {
        this.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.imageWidth = ((String) in.readValue((String.class.getClassLoader())));
        this.imageHeight = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ImageContent() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(imageUrl);
        dest.writeValue(imageWidth);
        dest.writeValue(imageHeight);
    }
}
