/*
 * Represents one node of a category tree, made of its description, the entries placed in it and
 * nested child categories of the same type. Gson fills it from the keys shown, and it travels as a
 * Parcelable. Lombok generates getters plus field-wise equals and hashCode, which for children
 * compare whole subtrees.
 */
package com.galnevel.core.multibio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class MultibioCategory implements Parcelable{
    public
    @Expose
    @SerializedName("Multibiocategory")
    MultibioCategoryDescription multibioCategoryDescription;
    public
    @Expose
    @SerializedName("Multibio")
    List<MultibioModel> multibios = null;
    public
    @Expose
    @SerializedName("children")
    List<MultibioCategory> children = null;

    @Override
    public String toString() {
        return "Multibiocategory(multibiocategoryDescriptionModel=" + getMultibioCategoryDescription() + ", multibio="
                + getMultibios() + ", children=" + getChildren() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Children go through writeList, which tags each element with its class so the tree nests
     * recursively, while entries use writeTypedList and carry no tags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.multibioCategoryDescription, flags);
        dest.writeTypedList(this.multibios);
        dest.writeList(this.children);
    }

    /**
     * Reads in write order; the class loader lets readList resolve the tagged child classes, and a
     * null children list comes back empty rather than null.
     */
    protected MultibioCategory(Parcel in) {
        this.multibioCategoryDescription = in.readParcelable(MultibioCategoryDescription.class.getClassLoader());
        this.multibios = in.createTypedArrayList(MultibioModel.CREATOR);
        this.children = new ArrayList<MultibioCategory>();
        in.readList(this.children, MultibioCategory.class.getClassLoader());
    }

    public static final Creator<MultibioCategory> CREATOR = new Creator<MultibioCategory>() {
        @Override
        public MultibioCategory createFromParcel(Parcel source) {
            return new MultibioCategory(source);
        }

        @Override
        public MultibioCategory[] newArray(int size) {
            return new MultibioCategory[size];
        }
    };
}
