package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A custom (web) tab: a URL or HTML content. The parser passes the apptab id in the mobapp_id
 * slot, so getMobapp_id() returns the tab the entry belongs to.
 */
@SuppressWarnings("serial")
public class CustomTab extends BaseClassTabData implements Parcelable, Serializable
{
	private String url;
	private String content;

	public CustomTab( int id, int apptab_id, String created, String modified )
	{
		super( id, apptab_id, created, modified );
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl( String url )
	{
		this.url = url;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Base fields first, then url and content. The Parcel constructor reads them back in this
		// order.
		super.writeToParcel( dest, flags );
		dest.writeString( url );
		dest.writeString( content );
	}

	public CustomTab( Parcel in )
	{
		// Reads the base part first, which carries the apptab id in the mobapp_id slot, then url
		// and content in write order.
		super( in );
		url = in.readString();
		content = in.readString();
	}

	public static final Parcelable.Creator<CustomTab> CREATOR = new Parcelable.Creator<CustomTab>()
	{
		public CustomTab createFromParcel( Parcel in )
		{
			return new CustomTab( in );
		}

		public CustomTab[] newArray( int size )
		{
			return new CustomTab[size];
		}
	};
}
