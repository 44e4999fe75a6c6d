/*
 * Background image record for a tab, storing an image reference and a tab id on top of
 * BaseClassTabData's id, mobapp_id and timestamps. Parcelling writes the base fields first, then
 * image and tab_id.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * {@link BackgroundImageDataModel} represent background image for
 * specific {@link AppTabDataModel}
 * 
 * 
 */
@SuppressWarnings("serial")
public class BackgroundImageDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String image;
	private int tab_id;
	/**
	 * Not written by writeToParcel, so after a Parcel round trip this is null.
	 */
	private TabDataModel tabdata;

	public BackgroundImageDataModel( int id, int mobapp_id, String created, String modified )
	{
		super( id, mobapp_id, created, modified );
	}

	public String getImage()
	{
		return image;
	}

	public void setImage( String image )
	{
		this.image = image;
	}

	public int getTab_id()
	{
		return tab_id;
	}

	public void setTab_id( int tab_id )
	{
		this.tab_id = tab_id;
	}

	public TabDataModel getTabdata()
	{
		return tabdata;
	}

	public void setTabdata( TabDataModel tabdata )
	{
		this.tabdata = tabdata;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Base fields go first; the Parcel constructor reads them through super(in) in the same
		// position.
		super.writeToParcel( dest, flags );
		dest.writeString( image );
		dest.writeInt( tab_id );
	}

	public BackgroundImageDataModel( Parcel in )
	{
		super( in );
		image = in.readString();
		// Must follow image, mirroring the write order above.
		tab_id = in.readInt();
	}

	public static final Parcelable.Creator<BackgroundImageDataModel> CREATOR = new Parcelable.Creator<BackgroundImageDataModel>()
	{
		public BackgroundImageDataModel createFromParcel( Parcel in )
		{
			return new BackgroundImageDataModel( in );
		}

		public BackgroundImageDataModel[] newArray( int size )
		{
			return new BackgroundImageDataModel[size];
		}
	};
}
