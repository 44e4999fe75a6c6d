/*
 * Holds one Bio entry and moves it between screens as a Parcel or by Java serialization. The
 * shared tab fields (id, mobapp_id, created, modified) go through BaseClassTabData's own
 * writeToParcel and Parcel constructor, and this class appends its three strings after them.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of a Bio (about) tab: its image, thumbnail and HTML content.
 */
@SuppressWarnings("serial")
public class BioDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String img;
	private String imgThumb;
	private String content;

	public BioDataModel( int id, int mobapp_id, String created, String modified )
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
		// Base fields must go first, since the Parcel constructor calls super(in) before reading
		// img.
		super.writeToParcel( dest, flags );
		dest.writeString( img );
		dest.writeString( imgThumb );
		dest.writeString( content );
	}

	public BioDataModel( Parcel in )
	{
		super( in );
		// Read in the same order as written: img, imgThumb, content; a null string that was
		// written comes back as null.
		img = in.readString();
		imgThumb = in.readString();
		content = in.readString();
	}

	public static final Parcelable.Creator<BioDataModel> CREATOR = new Parcelable.Creator<BioDataModel>()
	{
		public BioDataModel createFromParcel( Parcel in )
		{
			return new BioDataModel( in );
		}

		public BioDataModel[] newArray( int size )
		{
			return new BioDataModel[size];
		}
	};
}
