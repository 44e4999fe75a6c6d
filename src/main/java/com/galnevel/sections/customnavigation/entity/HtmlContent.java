/*
 * Gson and Parcel model for an HTML row: the markup from the "content" key plus a link and a
 * height, all strings.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HtmlContent implements Parcelable {

    /**
     * The adapter loads this into a WebView only when it is non-null and non-empty; otherwise the
     * row's WebView keeps its earlier state.
     */
    @Expose
    @SerializedName("content")
    public String htmlBody;

    @Expose
    @SerializedName("link")
    public String htmlLink;

    @Expose
    @SerializedName("height")
    public String height;

    public final static Parcelable.Creator<HtmlContent> CREATOR = new Creator<HtmlContent>() {


        @SuppressWarnings({
                "unchecked"
        })
        public HtmlContent createFromParcel(Parcel in) {
            return new HtmlContent(in);
        }

        public HtmlContent[] newArray(int size) {
            return (new HtmlContent[size]);
        }

    }
            ;

    /**
     * Reads body, link, then height, in writeToParcel's order.
     */
    protected HtmlContent(Parcel in) {
        this.htmlBody = ((String) in.readValue((String.class.getClassLoader())));
        this.htmlLink = ((String) in.readValue((String.class.getClassLoader())));
        this.height = ((String) in.readValue((String.class.getClassLoader())));
    }

    public HtmlContent() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(htmlBody);
        dest.writeValue(htmlLink);
        dest.writeValue(height);
    }

}
