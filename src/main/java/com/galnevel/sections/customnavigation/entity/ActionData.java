/*
 * Top-level Gson wrapper whose "Actions" array (capital A) holds the navigation items, parcelled
 * as a generic list.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActionData implements Parcelable {

    @Expose
    @SerializedName("Actions")
    public List<Action> actions = new ArrayList<>();

    public final static Parcelable.Creator<ActionData> CREATOR = new Creator<ActionData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ActionData createFromParcel(Parcel in) {
            return new ActionData(in);
        }

        public ActionData[] newArray(int size) {
            return (new ActionData[size]);
        }

    }
            ;

    protected ActionData(Parcel in) {
        // readList appends into the list made by the field initializer and restores each element
        // with Action's class loader; writeList wrote each one through writeValue, which records
        // the class name first.
        in.readList(this.actions, (Action.class.getClassLoader()));
    }

    public ActionData() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(actions);
    }

}
