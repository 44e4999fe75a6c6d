/*
 * Holds a label's text and styling, read by Gson from text_size, text_color, background_color and
 * label, all kept as strings. It travels between components as a Parcelable. The Parcel
 * constructor reads the four fields in exactly the order writeToParcel writes them; changing one
 * order without the other would load values into the wrong fields. writeValue and readValue allow
 * each field to be null.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextContent implements Parcelable {

    @Expose
    @SerializedName("text_size")
    public String textSize;
    @Expose
    @SerializedName("text_color")
    public String textColor;
    @Expose
    @SerializedName("background_color")
    public String backgroundColor;
    @Expose
    @SerializedName("label")
    public String label;

    protected TextContent(Parcel in) {
        textSize = (String) in.readValue(String.class.getClassLoader());
        textColor = (String) in.readValue(String.class.getClassLoader());
        backgroundColor = (String) in.readValue(String.class.getClassLoader());
        label = (String) in.readValue(String.class.getClassLoader());
    }

    public TextContent() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(textSize);
        dest.writeValue(textColor);
        dest.writeValue(backgroundColor);
        dest.writeValue(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextContent> CREATOR = new Parcelable.Creator<TextContent>() {
        @Override
        public TextContent createFromParcel(Parcel in) {
            return new TextContent(in);
        }

        @Override
        public TextContent[] newArray(int size) {
            return new TextContent[size];
        }
    };
}
