/*
 * Album record that can be passed between Android components as a Parcel and can also be
 * Java-serialized. It holds album metadata plus two nested lists: its photos and child albums of
 * this same type, so a whole album tree is flattened recursively into one parcel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, after the base
 * class's id and mobapp_id.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Album Data Model
 * 
 */
@SuppressWarnings("serial")
public class AlbumData extends BaseModelData implements IPhotoData, ITypeData,Serializable

{
	private String albumName;
	private long facebookId;
	private int facebookAlbumId;
	private int sortOrder;
	private String autoUpdate;
	private boolean isPublicPage;
	private boolean isRoot;
	private String created;
	private String modified;
	/**
	 * Initialised empty so the Parcel constructor's readTypedList has a list to fill.
	 */
	private ArrayList<PhotoDataModel> photodata = new ArrayList<PhotoDataModel>();
	/**
	 * Child albums are parcelled through this class's own CREATOR, so nesting recurses to any
	 * depth.
	 */
	private ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
	private int photo_count;	

	
	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}


	public long getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(long facebookId) {
		this.facebookId = facebookId;
	}

	public int getFacebookAlbumId() {
		return facebookAlbumId;
	}

	public void setFacebookAlbumId(int facebookAlbumId) {
		this.facebookAlbumId = facebookAlbumId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(String autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public boolean isPublicPage() {
		return isPublicPage;
	}

	public void setPublicPage(boolean isPublicPage) {
		this.isPublicPage = isPublicPage;
	}

	public boolean isRoot() {
		return isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}

	public String getCreated()
	{
		return created;
	}

	public void setCreated( String created )
	{
		this.created = created;
	}

	public String getModified()
	{
		return modified;
	}

	public void setModified( String modified )
	{
		this.modified = modified;
	}

	public ArrayList<PhotoDataModel> getPhotodata()
	{
		return photodata;
	}

	public void setPhotodata( ArrayList<PhotoDataModel> photodata )
	{
		this.photodata = photodata;
	}
	
	public ArrayList<AlbumData> getAlbumData()
	{
		return albumData;
	}
	
	public void setAlbumData( ArrayList<AlbumData> albumData )
	{
		this.albumData = albumData;
	}

	/**
	 * Sets only the base identifiers; every other field keeps its default until a setter runs.
	 */
	public AlbumData( int id, int mobapp_id )
	{
		super( id, mobapp_id );
	}

	// Parcelling part  
	public AlbumData( Parcel in )
	{
		// The base constructor reads id and mobapp_id first, matching super.writeToParcel.
		super( in );
		this.albumName = in.readString();
		this.autoUpdate = in.readString();
		this.created = in.readString();
		this.modified = in.readString();
		// Each boolean travels as one byte, 1 for true; any other byte reads as false.
		this.isRoot = in.readByte() == 1;
		this.isPublicPage = in.readByte() == 1;
		this.facebookId = in.readLong();
		this.facebookAlbumId = in.readInt();
		this.sortOrder = in.readInt();
		this.photo_count = in.readInt();
		// Photos are read before child albums because writeToParcel writes them in that order;
		// changing the order on one side only would misread the parcel.
		in.readTypedList( photodata, PhotoDataModel.CREATOR );
		// Using this class's CREATOR makes each child album read its own nested lists in turn.
		in.readTypedList( albumData, CREATOR );
	}

	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		dest.writeString(this.albumName);
		dest.writeString(this.autoUpdate);
		dest.writeString( created );
		dest.writeString( modified );
		dest.writeByte( ( byte )( isRoot ? 1 : 0 ) );
		dest.writeByte( (byte)( isPublicPage ? 1 : 0 ) );
		dest.writeLong(this.facebookId);
		dest.writeInt(this.facebookAlbumId);
		dest.writeInt(this.sortOrder);
		dest.writeInt(this.photo_count);
		dest.writeTypedList( photodata );
		dest.writeTypedList( albumData );
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Constant codes: every AlbumData reports section 5 and type 11.
	 */
	@Override
	public int getSection()
	{
		return 5;
	}

	@Override
	public int getType()
	{
		return 11;
	}

	/**
	 * Rebuilds albums from a Parcel, both at the top level and for the child-album list above.
	 */
	public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>()
	{
		@Override
		public AlbumData createFromParcel( Parcel in )
		{
			return new AlbumData( in );
		}

		@Override
		public AlbumData[] newArray( int size )
		{
			return new AlbumData[ size ];
		}
	};

}
