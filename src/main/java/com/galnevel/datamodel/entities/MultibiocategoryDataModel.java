/*
 * Represents a category that holds a list of MultyBioDataModel items and a list of child
 * categories of its own type, so categories can nest into a tree. On a Parcel it writes the
 * BaseClassTabData part first, then its own fields. The Parcel constructor reads them in the same
 * order, recursing through CREATOR for each child category. getType always returns 10 and
 * getSection 0, whatever type the constructor was given.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MultibiocategoryDataModel extends BaseClassTabData implements Parcelable, IPhotoData, Serializable
{
	
	private String categoryName;
	private int status;
	private int sortOrder;
	private String img;
	/**
	 * Both lists start empty, not null. In the Parcel constructor, field initializers run after
	 * super(in) returns, so these lists exist before readTypedList fills them.
	 */
	private ArrayList<MultyBioDataModel> multybiodata = new ArrayList<MultyBioDataModel>();
	private ArrayList<MultibiocategoryDataModel> multybiocategorydata = new ArrayList<MultibiocategoryDataModel>();
	
	public MultibiocategoryDataModel(int id, int type, String title, String subTitle)
	{
		super( id, type, title, subTitle );
	}
	
	public String getCategoryName()
	{
		return categoryName;
	}
	
	public void setCategoryName( String categoryName )
	{
		this.categoryName = categoryName;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus( int status )
	{
		this.status = status;
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}
	
	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}
	
	public String getImg()
	{
		return img;
	}
	
	public void setImg( String img )
	{
		this.img = img;
	}
	
	public ArrayList<MultyBioDataModel> getMultybiodata()
	{
		return multybiodata;
	}
	
	public void setMultybiodata( ArrayList<MultyBioDataModel> multybiodata )
	{
		this.multybiodata = multybiodata;
	}
	
	public ArrayList<MultibiocategoryDataModel> getMultybiocategorydata()
	{
		return multybiocategorydata;
	}
	
	public void setMultybiocategorydata( ArrayList<MultibiocategoryDataModel> multybiocategorydata )
	{
		this.multybiocategorydata = multybiocategorydata;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Base fields go first. The constructor calls super(in) before reading anything else, so
		// both sides must split the data at the same point.
		super.writeToParcel( dest, flags );
		dest.writeTypedList( multybiodata );
		dest.writeString( categoryName );
		dest.writeInt( status );
		dest.writeInt( sortOrder );
		dest.writeString( img );
		// Each child category is written by its own writeToParcel, so the whole subtree is laid
		// into this Parcel depth first.
		dest.writeTypedList( multybiocategorydata );
	}
	
	public MultibiocategoryDataModel(Parcel in)
	{
		super( in );
		// readTypedList makes the existing list hold exactly the items read, building each with
		// MultyBioDataModel.CREATOR.
		in.readTypedList( multybiodata, MultyBioDataModel.CREATOR );
		categoryName = in.readString();
		status = in.readInt();
		sortOrder = in.readInt();
		img = in.readString();
		in.readTypedList( multybiocategorydata, MultibiocategoryDataModel.CREATOR );
	}
	
	public static final Parcelable.Creator<MultibiocategoryDataModel> CREATOR = new Parcelable.Creator<MultibiocategoryDataModel>()
	{
		
		public MultibiocategoryDataModel createFromParcel(Parcel in)
		{
			return new MultibiocategoryDataModel( in );
		}
		
		public MultibiocategoryDataModel[] newArray(int size)
		{
			return new MultibiocategoryDataModel[size];
		}
		
	};
	
	/**
	 * Fixed at 10 for every instance, whatever type reached the constructor. NewsPhotoDataModel
	 * also reports type 10, but section 8 where this reports 0.
	 */
	@Override
	public int getType()
	{
		return 10;
	}
	
	@Override
	public int getSection()
	{
		return 0;
	}
	
}
