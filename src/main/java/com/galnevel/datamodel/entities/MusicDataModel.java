/*
 * Holds one music track's details on top of the BaseClassTabData fields. These include titles,
 * artist and album text, several URL strings, lyrics, notes, a download setting held as an int, a
 * sort order, and a territory id with an optional nested ItunesterritoryDataModel. Apart from
 * getters and setters, its work is Parcel transfer. writeToParcel writes the base part, then its
 * own fields in a fixed order that differs from declaration order, and the Parcel constructor
 * reads them back in that order. CREATOR is the entry point the platform uses to rebuild
 * instances.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MusicDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private int trackId;
	private String trackTitle;
	private String artistName;
	private String albumName;
	private String recordLabel;
	private String iTuneURL;
	private String notes;
	private String lyrics;
	private String buyURL;
	private String year;
	private String musicFile;
	private int sortOrder;
	private String musicSource;
	/**
	 * Stored as an int, not a boolean. This class never interprets it, so which values mean
	 * enabled is left to callers.
	 */
	private int enableDownload;
	private String tempStatus;
	private String artworkUrl;
	private String downloadURL;
	/**
	 * Kept apart from itunesdatamodal. The two are set independently, and nothing here keeps the
	 * id and the nested model in agreement.
	 */
	private int itunes_territory_id;
	private ItunesterritoryDataModel itunesdatamodal;
	
	public MusicDataModel(int id, int type, String title, String subTitle)
	{
		super( id, type, title, subTitle );
	}
	
	public int getTrackId()
	{
		return trackId;
	}
	
	public void setTrackId( int trackId )
	{
		this.trackId = trackId;
	}
	
	public String getTrackTitle()
	{
		return trackTitle;
	}
	
	public void setTrackTitle( String trackTitle )
	{
		this.trackTitle = trackTitle;
	}
	
	public String getArtistName()
	{
		return artistName;
	}
	
	public void setArtistName( String artistName )
	{
		this.artistName = artistName;
	}
	
	public String getAlbumName()
	{
		return albumName;
	}
	
	public void setAlbumName( String albumName )
	{
		this.albumName = albumName;
	}
	
	public String getRecordLabel()
	{
		return recordLabel;
	}
	
	public void setRecordLabel( String recordLabel )
	{
		this.recordLabel = recordLabel;
	}
	
	public String getiTuneURL()
	{
		return iTuneURL;
	}
	
	public void setiTuneURL( String iTuneURL )
	{
		this.iTuneURL = iTuneURL;
	}
	
	public String getNotes()
	{
		return notes;
	}
	
	public void setNotes( String notes )
	{
		this.notes = notes;
	}
	
	public String getLyrics()
	{
		return lyrics;
	}
	
	public void setLyrics( String lyrics )
	{
		this.lyrics = lyrics;
	}
	
	public String getBuyURL()
	{
		return buyURL;
	}
	
	public void setBuyURL( String buyURL )
	{
		this.buyURL = buyURL;
	}
	
	public String getYear()
	{
		return year;
	}
	
	public void setYear( String year )
	{
		this.year = year;
	}
	
	public String getMusicFile()
	{
		return musicFile;
	}
	
	public void setMusicFile( String musicFile )
	{
		this.musicFile = musicFile;
	}
	
	public int getEnableDownload()
	{
		return enableDownload;
	}
	
	public void setEnableDownload( int enableDownload )
	{
		this.enableDownload = enableDownload;
	}
	
	public String getTempStatus()
	{
		return tempStatus;
	}
	
	public void setTempStatus( String tempStatus )
	{
		this.tempStatus = tempStatus;
	}
	
	public String getArtworkUrl()
	{
		return artworkUrl;
	}
	
	public void setArtworkUrl( String artworkUrl )
	{
		this.artworkUrl = artworkUrl;
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}
	
	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}
	
	public String getMusicSource()
	{
		return musicSource;
	}
	
	public void setMusicSource( String musicSource )
	{
		this.musicSource = musicSource;
	}
	
	public String getDownloadURL()
	{
		return downloadURL;
	}
	
	public void setDownloadURL( String downloadURL )
	{
		this.downloadURL = downloadURL;
	}
	
	public int getItunes_territory_id()
	{
		return itunes_territory_id;
	}
	
	public void setItunes_territory_id( int itunes_territory_id )
	{
		this.itunes_territory_id = itunes_territory_id;
	}
	
	public ItunesterritoryDataModel getItunesdatamodal()
	{
		return itunesdatamodal;
	}
	
	public void setItunesdatamodal( ItunesterritoryDataModel itunesdatamodal )
	{
		this.itunesdatamodal = itunesdatamodal;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Base fields come first, so super(in) in the Parcel constructor consumes the same bytes
		// before this class reads its own.
		super.writeToParcel( dest, flags );
		dest.writeInt( trackId );
		dest.writeString( trackTitle );
		dest.writeString( artistName );
		dest.writeString( albumName );
		// notes through musicFile are written before recordLabel and iTuneURL, which is not
		// declaration order. The constructor follows this same sequence, so a new field must be
		// added at the matching spot in both.
		dest.writeString( notes );
		dest.writeString( lyrics );
		dest.writeString( buyURL );
		dest.writeString( year );
		dest.writeString( musicFile );
		dest.writeString( recordLabel );
		dest.writeString( iTuneURL );
		dest.writeInt( sortOrder );
		
		dest.writeInt( enableDownload );
		dest.writeString( tempStatus );
		dest.writeString( artworkUrl );
		// musicSource is written here, after artworkUrl, even though it is declared before
		// enableDownload.
		dest.writeString( musicSource );
		dest.writeString( downloadURL );
		dest.writeInt( itunes_territory_id );
		// The nested model goes last and may be null. The class name written ahead of it lets
		// readParcelable pick the right CREATOR.
		dest.writeParcelable( itunesdatamodal, flags );
		
	}
	
	/**
	 * Mirrors writeToParcel read for read. Reordering one side only throws no error; it shifts
	 * strings and ints into the wrong fields.
	 */
	public MusicDataModel(Parcel in)
	{
		super( in );
		trackId = in.readInt();
		trackTitle = in.readString();
		artistName = in.readString();
		albumName = in.readString();
		notes = in.readString();
		lyrics = in.readString();
		buyURL = in.readString();
		year = in.readString();
		musicFile = in.readString();
		recordLabel = in.readString();
		iTuneURL = in.readString();
		sortOrder = in.readInt();
		
		enableDownload = in.readInt();
		tempStatus = in.readString();
		artworkUrl = in.readString();
		musicSource = in.readString();
		downloadURL = in.readString();
		itunes_territory_id = in.readInt();
		// Resolves the nested type with ItunesterritoryDataModel's class loader. This yields null
		// when null was written.
		itunesdatamodal = in.readParcelable( ItunesterritoryDataModel.class.getClassLoader() );
	}
	
	/**
	 * The platform finds this creator by name. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<MusicDataModel> CREATOR = new Parcelable.Creator<MusicDataModel>()
	{
		
		public MusicDataModel createFromParcel(Parcel in)
		{
			return new MusicDataModel( in );
		}
		
		public MusicDataModel[] newArray(int size)
		{
			return new MusicDataModel[size];
		}
		
	};
	
}
