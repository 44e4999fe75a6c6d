/*
 * Describes what tapping an item does: an alert string and AlertData, a target section, a
 * sub-section and a list of locations. The adapter passes the whole object to handleCommand and
 * itself checks only sectionData, to decide whether an HTML row shows its tappable overlay. Each
 * nested object goes through writeValue and readValue in a fixed order.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommandData implements Parcelable {

    @Expose
    @SerializedName("alert")
    public String alert;

    @Expose
    @SerializedName("alert_data")
    public AlertData alertData;

    /**
     * When non-null, this makes an HTML row clickable in the adapter.
     */
    @Expose
    @SerializedName("section_data")
    public SectionData sectionData;

    @Expose
    @SerializedName("sub_section_data")
    public SubSectionData subSectionData;

    @Expose
    @SerializedName("applicable_location")
    public List<ApplicableLocation> applicableLocation = new ArrayList<>();


    public final static Parcelable.Creator<CommandData> CREATOR = new Creator<CommandData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CommandData createFromParcel(Parcel in) {
            return new CommandData(in);
        }

        public CommandData[] newArray(int size) {
            return (new CommandData[size]);
        }

    }
            ;

    protected CommandData(Parcel in) {
        this.alert = ((String) in.readValue((String.class.getClassLoader())));
        // readValue rebuilds a nested Parcelable from the class name that writeValue stored, using
        // the given class loader; a value written as null reads back as null.
        this.alertData = ((AlertData) in.readValue((AlertData.class.getClassLoader())));
        this.sectionData = ((SectionData) in.readValue((SectionData.class.getClassLoader())));
        this.subSectionData = ((SubSectionData) in.readValue((SubSectionData.class.getClassLoader())));
        // Appends into the list made by the field initializer.
        in.readList(this.applicableLocation, (ApplicableLocation.class.getClassLoader()));
    }

    public CommandData() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(alert);
        dest.writeValue(alertData);
        dest.writeValue(sectionData);
        dest.writeValue(subSectionData);
        dest.writeList(applicableLocation);
    }

}
