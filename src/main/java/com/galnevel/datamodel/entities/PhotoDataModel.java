/*
 * Holds one photo record's ids, image paths, caption, sort order, timestamps and email, with a
 * getter and setter for each. It can travel between Android components as a Parcel or through Java
 * serialization. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must always change
 * together. getType and getSection return the constants 1 and 5 whatever the field values.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoDataModel implements Parcelable, IPhotoData, ITypeData,Serializable {

	private int id;
	private int album_id;
	private int foreign_id;
	private String _class;
	private String thumbImg;
	private String largeImg;
	private String caption;
	private int sortOrder;
	private String created;
	private String modified;
	private String email;
	

	public PhotoDataModel() {
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}
	public int getForeign_id() {
		return foreign_id;
	}
	public void setForeign_id(int foreign_id) {
		this.foreign_id = foreign_id;
	}
	public String getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
	public String getLargeImg() {
		return largeImg;
	}
	public void setLargeImg(String largeImg) {
		this.largeImg = largeImg;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public String get_class() {
		return _class;
	}
	public void set_class(String _class) {
		this._class = _class;
	}
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int getSection() {
		return 5;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is three ints, four strings, one int and three strings. A Parcel carries no field
	 * names, so any mismatch with the Parcel constructor shifts every later read onto the wrong
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(album_id);
		dest.writeInt(foreign_id);
		dest.writeString(_class);
		dest.writeString(thumbImg);
		dest.writeString(largeImg);
		dest.writeString(caption);
		dest.writeInt(sortOrder);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeString(email);

	}

	/**
	 * Android looks up this static field by the exact name CREATOR to rebuild instances. newArray
	 * returns an array of the requested size whose entries are all null.
	 */
	public static final Parcelable.Creator<PhotoDataModel> CREATOR = new Parcelable.Creator<PhotoDataModel>() {

		public PhotoDataModel createFromParcel(Parcel in) {
			return new PhotoDataModel(in);
		}

		public PhotoDataModel[] newArray(int size) {
			return new PhotoDataModel[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. A string written as null comes
	 * back as null, and ints come back unchanged.
	 */
	public PhotoDataModel(Parcel in) {
		id = in.readInt();
		album_id = in.readInt();
		foreign_id = in.readInt();
		_class = in.readString();
		thumbImg = in.readString();
		largeImg = in.readString();
		caption = in.readString();
		sortOrder = in.readInt();
		created = in.readString();
		modified = in.readString();
		email = in.readString();

	}
}
