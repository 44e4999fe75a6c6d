/*
 * Holds one promotion on top of the shared tab-record fields of BaseClassTabData, with a full
 * image and two thumbnail sizes. It can pass through an Android Parcel or Java serialization. The
 * base class writes and reads its fields first, and then this class handles its own seven fields
 * in one fixed order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One promotion of a Promotion tab (feature 16). The photo viewer knows a promotion by type 3.
 */
@SuppressWarnings("serial")
public class PromotionDataModel extends BaseClassTabData implements Parcelable, IPhotoData, Serializable
{
	private String title;
	private String content;
	private String img;
	private String imgThumbSmall;
	/**
	 * imgThumbSmall and imgThumbBig are independent strings. Nothing here derives one from the
	 * other or from img.
	 */
	private String imgThumbBig;
	private String url;
	private int sortOrder;

	public PromotionDataModel( int id, int mobapp_id, String created, String modified )
	{
		// Every field of this class stays null or 0 until its setter runs.
		super( id, mobapp_id, created, modified );
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg( String img )
	{
		this.img = img;
	}

	public String getImgThumbSmall()
	{
		return imgThumbSmall;
	}

	public void setImgThumbSmall( String imgThumbSmall )
	{
		this.imgThumbSmall = imgThumbSmall;
	}

	public String getImgThumbBig()
	{
		return imgThumbBig;
	}

	public void setImgThumbBig( String imgThumbBig )
	{
		this.imgThumbBig = imgThumbBig;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl( String url )
	{
		this.url = url;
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
	public int getSection()
	{
		return 16;
	}

	@Override
	public int getType()
	{
		return 3;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// The Parcel constructor reads these back in this exact order after super(in). A new field
		// must therefore be added at the same position in both places, or every later value
		// shifts.
		super.writeToParcel( dest, flags );
		dest.writeString( title );
		dest.writeString( content );
		dest.writeString( img );
		dest.writeString( imgThumbSmall );
		dest.writeString( imgThumbBig );
		dest.writeString( url );
		dest.writeInt( sortOrder );
	}

	public PromotionDataModel( Parcel in )
	{
		super( in );
		title = in.readString();
		content = in.readString();
		img = in.readString();
		imgThumbSmall = in.readString();
		imgThumbBig = in.readString();
		url = in.readString();
		sortOrder = in.readInt();
	}

	/**
	 * The platform finds this field by its name, CREATOR, when rebuilding promotions or arrays of
	 * them.
	 */
	public static final Parcelable.Creator<PromotionDataModel> CREATOR = new Parcelable.Creator<PromotionDataModel>()
	{
		public PromotionDataModel createFromParcel( Parcel in )
		{
			return new PromotionDataModel( in );
		}

		public PromotionDataModel[] newArray( int size )
		{
			return new PromotionDataModel[size];
		}
	};
}
