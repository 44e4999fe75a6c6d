/*
 * Holds a caption and a large image string for one photo. It passes both through a Parcel, caption
 * first and largeImage second, and reports the fixed pair type 10, section 8 through getType and
 * getSection.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NewsPhotoDataModel implements Parcelable, IPhotoData, ITypeData, Serializable
{
	private String caption;
	private String largeImage;
	
	public NewsPhotoDataModel()
	{
		
	}
	
	public String getCaption()
	{
		return caption;
	}
	
	public void setCaption( String caption )
	{
		this.caption = caption;
	}
	
	public String getLargeImage()
	{
		return largeImage;
	}
	
	public void setLargeImage( String largeImage )
	{
		this.largeImage = largeImage;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString( caption );
		dest.writeString( largeImage );
	}
	
	/**
	 * Reads the two strings in the order writeToParcel wrote them. Null values survive as null.
	 */
	public NewsPhotoDataModel(Parcel in)
	{
		caption = in.readString();
		largeImage = in.readString();
	}
	
	public static final Parcelable.Creator<NewsPhotoDataModel> CREATOR = new Parcelable.Creator<NewsPhotoDataModel>()
	{
		
		public NewsPhotoDataModel createFromParcel(Parcel in)
		{
			return new NewsPhotoDataModel( in );
		}
		
		public NewsPhotoDataModel[] newArray(int size)
		{
			return new NewsPhotoDataModel[size];
		}
		
	};
	
	/**
	 * The pair (10, 8) is the same for every instance. MultibiocategoryDataModel shares type 10
	 * but returns section 0.
	 */
	@Override
	public int getType()
	{
		return 10;
	}
	
	@Override
	public int getSection()
	{
		return 8;
	}
}
