/*
 * Holds one multi-bio member with its own scalar fields and nine sub-section lists, so it can pass
 * through an Android Parcel or Java serialization. As an IPhotoData it reports a fixed section and
 * type to photo-viewing code. writeToParcel and the Parcel constructor walk the fields in one
 * shared order. Each list is written with writeTypedList and rebuilt through its element class's
 * CREATOR, so both methods and the element types' own parcel code must stay in step.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One member of a multi-bio tab (feature 17) with the sub-sections it carries: albums,
 * promotions, events, videos, music, photos, locations, custom tabs and contacts, and the labels
 * those sub-sections are shown under.
 */
@SuppressWarnings("serial")
public class MultyBioDataModel implements Parcelable, IPhotoData, Serializable
{
	private int id;
	private int multibio_category_id;
	private String name;
	private String role;
	private String img;
	private String imgThumb;
	private String content;
	/**
	 * Any list field may be null. writeTypedList writes a null marker for a null list, and
	 * createTypedArrayList returns null for it, not an empty list.
	 */
	private ArrayList<AlbumData> albumData;
	private ArrayList<PromotionDataModel> promotionDataModels;
	private ArrayList<EventDataModel> eventDataModels;
	private ArrayList<VideoDataModel> videoDataModels;
	private ArrayList<MusicDataModel> musicDataModels;
	private ArrayList<PhotoDataModel> photoDataModels;
	private ArrayList<LocationDataModel> locationDataModels;
	private ArrayList<CustomTab> customDataModels;
	private ArrayList<MultibioContact> multiBioContacts;
	private String contact_text;
	/**
	 * Parcelled as a nested Parcelable together with its class name, so a null value comes back as
	 * null.
	 */
	private MultiBioSubsectionCustomLabels customName;

	/**
	 * Leaves every list null, so callers must set the lists or check for null before iterating.
	 */
	public MultyBioDataModel()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public void setMultibio_category_id( int multibio_category_id )
	{
		this.multibio_category_id = multibio_category_id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole( String role )
	{
		this.role = role;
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

	public ArrayList<AlbumData> getAlbumData()
	{
		return albumData;
	}

	public void setAlbumData( ArrayList<AlbumData> albumData )
	{
		this.albumData = albumData;
	}

	public ArrayList<PromotionDataModel> getPromotionDataModels()
	{
		return promotionDataModels;
	}

	public void setPromotionDataModels( ArrayList<PromotionDataModel> promotionDataModels )
	{
		this.promotionDataModels = promotionDataModels;
	}

	public ArrayList<EventDataModel> getEventDataModels()
	{
		return eventDataModels;
	}

	public void setEventDataModels( ArrayList<EventDataModel> eventDataModels )
	{
		this.eventDataModels = eventDataModels;
	}

	public ArrayList<VideoDataModel> getVideoDataModels()
	{
		return videoDataModels;
	}

	public void setVideoDataModels( ArrayList<VideoDataModel> videoDataModels )
	{
		this.videoDataModels = videoDataModels;
	}

	public void setMusicDataModels( ArrayList<MusicDataModel> musicDataModels )
	{
		this.musicDataModels = musicDataModels;
	}

	public void setPhotoDataModels( ArrayList<PhotoDataModel> photoDataModels )
	{
		this.photoDataModels = photoDataModels;
	}

	public ArrayList<LocationDataModel> getLocationDataModels()
	{
		return locationDataModels;
	}

	public void setLocationDataModels( ArrayList<LocationDataModel> locationDataModels )
	{
		this.locationDataModels = locationDataModels;
	}

	public ArrayList<CustomTab> getCustomDataModels()
	{
		return customDataModels;
	}

	public void setCustomDataModels( ArrayList<CustomTab> customDataModels )
	{
		this.customDataModels = customDataModels;
	}

	public ArrayList<MultibioContact> getMultiBioContacts()
	{
		return multiBioContacts;
	}

	public void setMultiBioContacts( ArrayList<MultibioContact> multiBioContacts )
	{
		this.multiBioContacts = multiBioContacts;
	}

	public String getContact_text()
	{
		return contact_text;
	}

	public void setContact_text( String contact_text )
	{
		this.contact_text = contact_text;
	}

	public MultiBioSubsectionCustomLabels getCustomName()
	{
		return customName;
	}

	public void setCustomName( MultiBioSubsectionCustomLabels customName )
	{
		this.customName = customName;
	}

	@Override
	public int getSection()
	{
		return 17;
	}

	/**
	 * The photo viewer knows a multi-bio member by type 4.
	 */
	@Override
	public int getType()
	{
		return 4;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// The two ints come first, then five strings, nine lists, contact_text and the labels. The
		// Parcel constructor must read them in this same sequence, because a shift of one slot
		// corrupts every later field.
		dest.writeInt( id );
		dest.writeInt( multibio_category_id );
		dest.writeString( name );
		dest.writeString( role );
		dest.writeString( img );
		dest.writeString( imgThumb );
		dest.writeString( content );
		// Each element writes itself with its own writeToParcel, so a change in the parcel format
		// of AlbumData or any other element class also changes this parcel.
		dest.writeTypedList( albumData );
		dest.writeTypedList( promotionDataModels );
		dest.writeTypedList( eventDataModels );
		dest.writeTypedList( videoDataModels );
		dest.writeTypedList( musicDataModels );
		dest.writeTypedList( photoDataModels );
		dest.writeTypedList( locationDataModels );
		dest.writeTypedList( customDataModels );
		dest.writeTypedList( multiBioContacts );
		dest.writeString( contact_text );
		// flags is passed through so the nested parcelable sees the same write context as this
		// object.
		dest.writeParcelable( customName, flags );
	}

	public MultyBioDataModel( Parcel in )
	{
		id = in.readInt();
		multibio_category_id = in.readInt();
		name = in.readString();
		role = in.readString();
		img = in.readString();
		imgThumb = in.readString();
		content = in.readString();
		// Each CREATOR must match the element type written at the same position in writeToParcel.
		// Reading with another type's CREATOR would misread all the bytes that follow.
		albumData = in.createTypedArrayList( AlbumData.CREATOR );
		promotionDataModels = in.createTypedArrayList( PromotionDataModel.CREATOR );
		eventDataModels = in.createTypedArrayList( EventDataModel.CREATOR );
		videoDataModels = in.createTypedArrayList( VideoDataModel.CREATOR );
		musicDataModels = in.createTypedArrayList( MusicDataModel.CREATOR );
		photoDataModels = in.createTypedArrayList( PhotoDataModel.CREATOR );
		locationDataModels = in.createTypedArrayList( LocationDataModel.CREATOR );
		customDataModels = in.createTypedArrayList( CustomTab.CREATOR );
		multiBioContacts = in.createTypedArrayList( MultibioContact.CREATOR );
		contact_text = in.readString();
		// The class loader lets the platform resolve the class name written with the labels. The
		// loader of MultiBioSubsectionCustomLabels is used because the default loader may not see
		// app classes.
		customName = in.readParcelable( MultiBioSubsectionCustomLabels.class.getClassLoader() );
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild members, for
	 * example from an Intent or Bundle extra.
	 */
	public static final Parcelable.Creator<MultyBioDataModel> CREATOR = new Parcelable.Creator<MultyBioDataModel>()
	{
		public MultyBioDataModel createFromParcel( Parcel in )
		{
			return new MultyBioDataModel( in );
		}

		public MultyBioDataModel[] newArray( int size )
		{
			return new MultyBioDataModel[size];
		}
	};
}
