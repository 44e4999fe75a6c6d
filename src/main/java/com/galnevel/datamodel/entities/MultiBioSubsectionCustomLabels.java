/*
 * Holds nine display label strings and carries them through Android Parcels. Gson maps each one
 * from a JSON key, such as "Album" or "Music", onto a differently named field. The @SerializedName
 * values alone fix the JSON keys: renaming a Java field leaves parsing unchanged, but editing a
 * value string stops that key from being read. writeToParcel and the Parcel constructor must list
 * the nine fields in the same order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultiBioSubsectionCustomLabels extends BaseDataModel
{

	@SerializedName( value = "MultibioContact" )
	@Expose
	private String contactLabel;

	/**
	 * JSON key "Album" fills albumlabel. The key match is exact and case-sensitive in Gson, so
	 * "album" would be ignored.
	 */
	@SerializedName( value = "Album" )
	@Expose
	private String albumlabel;

	@SerializedName( value = "Event" )
	@Expose
	private String eventLabel;

	@SerializedName( value = "Music" )
	@Expose
	private String musicLabel;

	@SerializedName( value = "Video" )
	@Expose
	private String videoLabel;

	@SerializedName( value = "Promotion" )
	@Expose
	private String promotionLabel;

	@SerializedName( value = "About" )
	@Expose
	private String aboutLabel;

	@SerializedName( value = "Location" )
	@Expose
	private String locationLabel;

	/**
	 * JSON key "Customtab" maps to customTablabel. Any label key missing from the JSON leaves its
	 * field null.
	 */
	@SerializedName( value = "Customtab" )
	@Expose
	private String customTablabel;

	public String getContactLabel()
	{
		return contactLabel;
	}

	public void setContactLabel( String contactLabel )
	{
		this.contactLabel = contactLabel;
	}

	public String getAlbumlabel()
	{
		return albumlabel;
	}

	public void setAlbumlabel( String albumlabel )
	{
		this.albumlabel = albumlabel;
	}

	public String getEventLabel()
	{
		return eventLabel;
	}

	public void setEventLabel( String eventLabel )
	{
		this.eventLabel = eventLabel;
	}

	public String getMusicLabel()
	{
		return musicLabel;
	}

	public void setMusicLabel( String musicLabel )
	{
		this.musicLabel = musicLabel;
	}

	public String getVideoLabel()
	{
		return videoLabel;
	}

	public void setVideoLabel( String videoLabel )
	{
		this.videoLabel = videoLabel;
	}

	public String getPromotionLabel()
	{
		return promotionLabel;
	}

	public void setPromotionLabel( String promotionLabel )
	{
		this.promotionLabel = promotionLabel;
	}

	public String getAboutLabel()
	{
		return aboutLabel;
	}

	public void setAboutLabel( String aboutLabel )
	{
		this.aboutLabel = aboutLabel;
	}

	public String getLocationLabel()
	{
		return locationLabel;
	}

	public void setLocationLabel( String locationLabel )
	{
		this.locationLabel = locationLabel;
	}

	public String getCustomTablabel()
	{
		return customTablabel;
	}

	public void setCustomTablabel( String customTablabel )
	{
		this.customTablabel = customTablabel;
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these nine strings are written, in declaration order. The Parcel constructor reads
		// back the same nine in the same order, so adding a label means editing both methods at
		// the same position.
		dest.writeString(contactLabel);
		dest.writeString(albumlabel);
		dest.writeString(eventLabel);
		dest.writeString(musicLabel);
		
		dest.writeString(videoLabel);
		dest.writeString(promotionLabel);
		dest.writeString(aboutLabel);
		dest.writeString(locationLabel);
		dest.writeString(customTablabel);
	}
	

	/**
	 * Each readString returns exactly what the matching writeString stored, null included. Reading
	 * more or fewer strings than were written would misalign every later value.
	 */
	public MultiBioSubsectionCustomLabels(Parcel in) {
 
		contactLabel=in.readString();
		albumlabel=in.readString();
		eventLabel=in.readString();
		musicLabel=in.readString();
		
		videoLabel=in.readString();
		promotionLabel=in.readString();
		aboutLabel=in.readString();
		locationLabel=in.readString();
		customTablabel=in.readString();
	}

	/**
	 * The platform locates this creator by name when unparceling. newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final Parcelable.Creator<MultiBioSubsectionCustomLabels> CREATOR = new Parcelable.Creator<MultiBioSubsectionCustomLabels>() {

		public MultiBioSubsectionCustomLabels createFromParcel(Parcel in) {
			return new MultiBioSubsectionCustomLabels(in);
		}

		public MultiBioSubsectionCustomLabels[] newArray(int size) {
			return new MultiBioSubsectionCustomLabels[size];
		}

	};

}
