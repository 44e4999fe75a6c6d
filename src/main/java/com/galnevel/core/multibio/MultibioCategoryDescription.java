/*
 * Holds the descriptive fields of one category, including its name, status, image and parent id.
 * Gson reads them from the JSON keys shown, and the object is copied across Android components as
 * a Parcelable. Every field is a string, so writeToParcel and the Parcel constructor handle six
 * strings in one fixed order that must match. Lombok adds getters plus field-wise equals and
 * hashCode.
 */
package com.galnevel.core.multibio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class MultibioCategoryDescription implements Parcelable{
    public
    @Expose
    @SerializedName("id")
    String id;
    public
    @Expose
    @SerializedName("apptab_id")
    String apptabId;
    public
    @Expose
    @SerializedName("categoryName")
    String categoryName;
    public
    @Expose
    @SerializedName("status")
    String status;
    public
    @Expose
    @SerializedName("img")
    String img;
    public
    @Expose
    @SerializedName("parent_id")
    String parentId;

    /**
     * Built from the getters, so a null field prints as null.
     */
    @Override
    public String toString() {
        return "MultibiocategoryDescriptionModel(id=" + getId() + ", apptabId=" + getApptabId() + ", categoryName="
                + getCategoryName() + ", status=" + getStatus() + ", img=" + getImg() + ", parentId=" + getParentId()
                + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must equal the read order in the Parcel constructor; null strings survive the
     * round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.apptabId);
        dest.writeString(this.categoryName);
        dest.writeString(this.status);
        dest.writeString(this.img);
        dest.writeString(this.parentId);
    }

    public MultibioCategoryDescription() {
    }

    protected MultibioCategoryDescription(Parcel in) {
        this.id = in.readString();
        this.apptabId = in.readString();
        this.categoryName = in.readString();
        this.status = in.readString();
        this.img = in.readString();
        this.parentId = in.readString();
    }

    /**
     * MultibioCategory reaches this through readParcelable, which looks it up by the class name
     * written with the object.
     */
    public static final Parcelable.Creator<MultibioCategoryDescription> CREATOR = new Parcelable.Creator<MultibioCategoryDescription>() {
        @Override
        public MultibioCategoryDescription createFromParcel(Parcel source) {
            return new MultibioCategoryDescription(source);
        }

        @Override
        public MultibioCategoryDescription[] newArray(int size) {
            return new MultibioCategoryDescription[size];
        }
    };
}
