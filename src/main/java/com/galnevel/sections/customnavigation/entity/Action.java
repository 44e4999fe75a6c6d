/*
 * Gson model of one navigation item, made Parcelable so it can travel in a Bundle or Intent. type
 * picks how the adapter renders it ("image", "text", "html" or "slider"), and the matching content
 * object supplies what to show. commandData goes to the activity on tap, and a slider's
 * childActions nest further Action records of the same shape.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Action implements Parcelable {

    @Expose
    @SerializedName("width")
    public String width;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("html_content")
    public HtmlContent htmlContent;

    @Expose
    @SerializedName("text_content")
    public TextContent textContent;

    @Expose
    @SerializedName("image_content")
    public ImageContent imageContent;

    @Expose
    @SerializedName("command_data")
    public CommandData commandData;

    /**
     * Boxed so a missing auto_scroll stays null; the adapter treats null as 0 and only 1 as
     * auto-advance.
     */
    @Expose
    @SerializedName("auto_scroll")
    public Integer isAutoScroll;

    /**
     * Starts empty, but Gson or the Parcel constructor may replace it; createTypedArrayList yields
     * null if a null list was written.
     */
    @Expose
    @SerializedName("child_actions")
    public List<Action> childActions = new ArrayList<>();


    public final static Parcelable.Creator<Action> CREATOR = new Creator<Action>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        public Action[] newArray(int size) {
            return (new Action[size]);
        }

    }
            ;

    /**
     * The order here is type, width, flag, the three content objects, commandData, then children.
     * It differs from the field declaration order and must mirror writeToParcel.
     */
    protected Action(Parcel in) {
        this.type = in.readString();
        this.width = in.readString();
        this.isAutoScroll = (Integer) in.readValue(Integer.class.getClassLoader());
        this.htmlContent = ((HtmlContent) in.readParcelable((HtmlContent.class.getClassLoader())));
        this.textContent = ((TextContent) in.readParcelable((TextContent.class.getClassLoader())));
        this.imageContent = ((ImageContent) in.readParcelable((ImageContent.class.getClassLoader())));
        this.commandData = ((CommandData) in.readParcelable((CommandData.class.getClassLoader())));
        // Children are rebuilt through this class's own CREATOR, so nesting recurses to any depth.
        this.childActions = in.createTypedArrayList(CREATOR);
    }

    public Action() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(width);
        // writeValue keeps isAutoScroll boxed, so an action whose flag is null is parcelled
        // and read back as null.
        dest.writeValue(isAutoScroll);
        dest.writeParcelable(htmlContent, flags);
        dest.writeParcelable(textContent, flags);
        dest.writeParcelable(imageContent, flags);
        dest.writeParcelable(commandData, flags);
        dest.writeTypedList(childActions);
    }

}
