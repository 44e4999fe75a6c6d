/*
 * Gson and Parcel model for an alert's title, HTML body, URL and height, all kept as strings. The
 * fields go through writeValue and readValue in the same fixed order, which lets null strings
 * survive the round trip.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertData implements Parcelable{

    @Expose
    @SerializedName("alert_title")
    public String alertTitle;

    @Expose
    @SerializedName("alert_html")
    public String alertContentHtml;

    @Expose
    @SerializedName("alert_url")
    public String alertContentUrl;

    /**
     * The height stays a string as received, so any numeric use needs parsing by the reader.
     */
    @Expose
    @SerializedName("alert_height")
    public String alertHeight;

    public final static Parcelable.Creator<AlertData> CREATOR = new Creator<AlertData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AlertData createFromParcel(Parcel in) {
            return new AlertData(in);
        }

        public AlertData[] newArray(int size) {
            return (new AlertData[size]);
        }

    }
            ;

    /**
     * The read order must match writeToParcel: title, HTML, URL, height.
     */
    protected AlertData(Parcel in) {
        this.alertTitle = ((String) in.readValue((String.class.getClassLoader())));
        this.alertContentHtml = ((String) in.readValue((String.class.getClassLoader())));
        this.alertContentUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.alertHeight = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AlertData() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(alertTitle);
        dest.writeValue(alertContentHtml);
        dest.writeValue(alertContentUrl);
        dest.writeValue(alertHeight);
    }
}
