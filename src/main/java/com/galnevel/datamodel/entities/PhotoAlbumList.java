/*
 * Bundles a list of AlbumData and a list of PhotoDataModel so both can cross a Parcel together.
 * Albums go first, then photos, each through writeTypedList and the element type's CREATOR.
 * getType and getSection both return 110. Unlike the other models in these files, it does not
 * declare Serializable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoAlbumList implements Parcelable, IPhotoData
{
	/**
	 * Package-private and initialised empty. The Parcel constructor fills these existing lists in
	 * place with readTypedList.
	 */
	ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
	ArrayList<PhotoDataModel> photos = new ArrayList<PhotoDataModel>();
	
	public PhotoAlbumList()
	{
		
	}
	
	public PhotoAlbumList(Parcel in)
	{
		in.readTypedList( albumData, AlbumData.CREATOR );
		in.readTypedList( photos, PhotoDataModel.CREATOR );
	}
	
	public ArrayList<AlbumData> getAlbumData()
	{
		return albumData;
	}
	
	public void setAlbumData( ArrayList<AlbumData> albumData )
	{
		this.albumData = albumData;
	}
	
	public ArrayList<PhotoDataModel> getPhotos()
	{
		return photos;
	}
	
	public void setPhotos( ArrayList<PhotoDataModel> photos )
	{
		this.photos = photos;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Albums are written before photos, and the constructor reads them in that order. Swapping
		// only one side would hand photo data to AlbumData.CREATOR.
		dest.writeTypedList( albumData );
		dest.writeTypedList( photos );
	}
	
	public static final Parcelable.Creator<PhotoAlbumList> CREATOR = new Parcelable.Creator<PhotoAlbumList>()
	{
		
		@Override
		public PhotoAlbumList createFromParcel(Parcel in)
		{
			return new PhotoAlbumList( in );
		}
		
		@Override
		public PhotoAlbumList[] newArray(int size)
		{
			return new PhotoAlbumList[size];
		}
		
	};
	
	/**
	 * Returns 110 for every instance, the same value getSection returns.
	 */
	@Override
	public int getType()
	{
		return 110;
	}
	
	@Override
	public int getSection()
	{
		return 110;
	}
	
}
