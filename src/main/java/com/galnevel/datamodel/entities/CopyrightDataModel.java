package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Copyright notice of the app: its image, thumbnail and HTML content.
 */
@SuppressWarnings("serial")
public class CopyrightDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String img;
	private String imgThumb;
	private String content;

	public CopyrightDataModel( int id, int mobapp_id, String created, String modified )
	{
		super( id, mobapp_id, created, modified );
	}

	public String getImg()
	{
		return img;
	}

	public void setImg( String img )
	{
		this.img = img;
	}

	public String getImgThumb()
	{
		return imgThumb;
	}

	public void setImgThumb( String imgThumb )
	{
		this.imgThumb = imgThumb;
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
		// The base fields are written first because the Parcel constructor begins with super(in);
		// the three strings follow in the order the constructor reads them.
		super.writeToParcel( dest, flags );
		dest.writeString( img );
		dest.writeString( imgThumb );
		dest.writeString( content );
	}

	/**
	 * Rebuilds an entry from a Parcel made by writeToParcel; reading in any other order would put
	 * imgThumb's value into img.
	 */
	public CopyrightDataModel( Parcel in )
	{
		super( in );
		img = in.readString();
		imgThumb = in.readString();
		content = in.readString();
	}

	public static final Parcelable.Creator<CopyrightDataModel> CREATOR = new Parcelable.Creator<CopyrightDataModel>()
	{
		public CopyrightDataModel createFromParcel( Parcel in )
		{
			return new CopyrightDataModel( in );
		}

		public CopyrightDataModel[] newArray( int size )
		{
			return new CopyrightDataModel[size];
		}
	};
}
