/*
 * Holds one news entry on top of the shared tab-record fields of BaseClassTabData, along with its
 * list of photos. It can pass through an Android Parcel or Java serialization. writeToParcel lets
 * the base class write its fields first, and the Parcel constructor lets the base class read them
 * first. The subclass fields then follow in one fixed order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news entry of a News tab (feature 8) with its photos. The photo viewer knows a news item by
 * type 6.
 */
@SuppressWarnings("serial")
public class NewsDataModel extends BaseClassTabData implements Parcelable, IPhotoData, Serializable
{
	private String title;
	private String category;
	private String content;
	private String img;
	private String imgThumb;
	private String url;
	private String date;
	private int sortOrder;
	/**
	 * Starts as an empty list so a freshly built entry can be iterated at once. A setter call, or
	 * a parcel that carried a null list, can still make it null.
	 */
	private ArrayList<NewsPhotoDataModel> listOfImages = new ArrayList<NewsPhotoDataModel>();

	public NewsDataModel( int id, int mobapp_id, String created, String modified )
	{
		// Every field of this class stays null or 0 until its setter runs, except the photo list.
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

	public String getCategory()
	{
		return category;
	}

	public void setCategory( String category )
	{
		this.category = category;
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

	public String getImgThumb()
	{
		return imgThumb;
	}

	public void setImgThumb( String imgThumb )
	{
		this.imgThumb = imgThumb;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl( String url )
	{
		this.url = url;
	}

	/**
	 * Seconds since the epoch, as text (the news list multiplies it by 1000).
	 */
	public String getDate()
	{
		return date;
	}

	public void setDate( String date )
	{
		this.date = date;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}

	public ArrayList<NewsPhotoDataModel> getListOfImages()
	{
		return listOfImages;
	}

	public void setListOfImages( ArrayList<NewsPhotoDataModel> listOfImages )
	{
		this.listOfImages = listOfImages;
	}

	@Override
	public int getSection()
	{
		return 8;
	}

	@Override
	public int getType()
	{
		return 6;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Base fields must go first, to match super(in) being the first step of the Parcel
		// constructor.
		super.writeToParcel( dest, flags );
		dest.writeString( title );
		dest.writeString( category );
		dest.writeString( content );
		dest.writeString( img );
		dest.writeString( imgThumb );
		dest.writeString( url );
		dest.writeString( date );
		dest.writeInt( sortOrder );
		// The photos are written last. Each NewsPhotoDataModel writes itself, and the constructor
		// rebuilds them through that class's CREATOR.
		dest.writeTypedList( listOfImages );
	}

	public NewsDataModel( Parcel in )
	{
		super( in );
		title = in.readString();
		category = in.readString();
		content = in.readString();
		img = in.readString();
		imgThumb = in.readString();
		url = in.readString();
		date = in.readString();
		sortOrder = in.readInt();
		listOfImages = in.createTypedArrayList( NewsPhotoDataModel.CREATOR );
	}

	/**
	 * The platform reflects on this public static CREATOR field to rebuild entries, for instance
	 * from an Intent extra.
	 */
	public static final Parcelable.Creator<NewsDataModel> CREATOR = new Parcelable.Creator<NewsDataModel>()
	{
		public NewsDataModel createFromParcel( Parcel in )
		{
			return new NewsDataModel( in );
		}

		public NewsDataModel[] newArray( int size )
		{
			return new NewsDataModel[size];
		}
	};
}
