/*
 * Holds one entry of a category: its id, owning category id, name, role, image links and a
 * modified value. Gson parses it from the JSON, and it is parcelled in a fixed field order. Lombok
 * adds getters plus field-wise equals and hashCode, and the Parcel constructor must read exactly
 * what writeToParcel writes.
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
public class MultibioModel implements Parcelable {
    public
    @Expose
    @SerializedName("id")
    String id;
    public
    @Expose
    @SerializedName("multibio_category_id")
    String multibioCategoryId;
    public
    @Expose
    @SerializedName("name")
    String name;
    public
    @Expose
    @SerializedName("role")
    String role;
    public
    @Expose
    @SerializedName("img")
    String img;
    public
    @Expose
    @SerializedName("imgThumb")
    String imgThumb;
    /**
     * A boxed Integer, so it stays null when the JSON omits modified, and the parcel code keeps
     * that null.
     */
    public
    @Expose
    @SerializedName("modified")
    Integer modified;

    @Override
    public String toString() {
        return "Multibio(id=" + getId() + ", multibioCategoryId=" + getMultibioCategoryId() + ", name=" + getName()
                + ", role=" + getRole() + ", img=" + getImg() + ", imgThumb=" + getImgThumb() + ", modified="
                + getModified() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.multibioCategoryId);
        dest.writeString(this.name);
        dest.writeString(this.role);
        dest.writeString(this.img);
        dest.writeString(this.imgThumb);
        // writeValue tags the value with its type and accepts null, which writeInt could not do
        // for a boxed field.
        dest.writeValue(this.modified);
    }

    protected MultibioModel(Parcel in) {
        this.id = in.readString();
        this.multibioCategoryId = in.readString();
        this.name = in.readString();
        this.role = in.readString();
        this.img = in.readString();
        this.imgThumb = in.readString();
        // readValue returns either null or the Integer that writeValue stored, so the cast holds
        // in both cases.
        this.modified = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * MultibioCategory uses this through createTypedArrayList to rebuild its list of entries.
     */
    public static final Parcelable.Creator<MultibioModel> CREATOR = new Parcelable.Creator<MultibioModel>() {
        @Override
        public MultibioModel createFromParcel(Parcel source) {
            return new MultibioModel(source);
        }

        @Override
        public MultibioModel[] newArray(int size) {
            return new MultibioModel[size];
        }
    };
}
