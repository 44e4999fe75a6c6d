/*
 * Holds one slide of the home image pager: its image, optional link targets and a sort position.
 * It moves between screens as a Parcel or by Java serialization, with BaseClassTabData writing and
 * reading the shared fields ahead of this class's four.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One slide of the home image pager. A slide may link to an app tab (link_apptab_id) and to one
 * item inside it (link_id).
 */
@SuppressWarnings("serial")
public class HomeImageDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String image;
	/**
	 * Kept as strings, so a slide without a link can hold null here.
	 */
	private String link_apptab_id;
	private String link_id;
	/**
	 * An int, unlike the link ids; it is parceled with writeInt.
	 */
	private int sortOrder;

	public HomeImageDataModel( int id, int mobapp_id, String created, String modified )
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

	public String getLink_apptab_id()
	{
		return link_apptab_id;
	}

	public void setLink_apptab_id( String link_apptab_id )
	{
		this.link_apptab_id = link_apptab_id;
	}

	public String getLink_id()
	{
		return link_id;
	}

	public void setLink_id( String link_id )
	{
		this.link_id = link_id;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		dest.writeString( image );
		dest.writeString( link_apptab_id );
		dest.writeString( link_id );
		// sortOrder goes last as an int; the Parcel constructor reads it last with readInt.
		dest.writeInt( sortOrder );
	}

	public HomeImageDataModel( Parcel in )
	{
		// super(in) must run first to consume the base fields before image is read.
		super( in );
		image = in.readString();
		link_apptab_id = in.readString();
		link_id = in.readString();
		sortOrder = in.readInt();
	}

	public static final Parcelable.Creator<HomeImageDataModel> CREATOR = new Parcelable.Creator<HomeImageDataModel>()
	{
		public HomeImageDataModel createFromParcel( Parcel in )
		{
			return new HomeImageDataModel( in );
		}

		public HomeImageDataModel[] newArray( int size )
		{
			return new HomeImageDataModel[size];
		}
	};
}
