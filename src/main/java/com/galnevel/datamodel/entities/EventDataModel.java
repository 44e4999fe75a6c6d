/*
 * Holds one event's details (title, dates, place, venue, ticket link, images, coordinates, phone
 * number and several integer ids) and carries them between Android components in a Parcel.
 * writeToParcel lets BaseClassTabData write its state first, then appends this class's fields in a
 * fixed order. The Parcel constructor reads them back in that same order after super(in), and
 * CREATOR routes unparcelling through it. The section and type it reports are fixed constants, and
 * the accessors store and return values unchanged.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import java.io.Serializable;

public class EventDataModel extends BaseClassTabData implements Parcelable, IPhotoData, Serializable {

	private String title;
	/**
	 * Public and read or written directly by callers; it is not part of the Parcel written below,
	 * so an instance rebuilt through CREATOR has it null.
	 */
	public SpendLoyaltyGetRedeemsModel ticketData;

	private String description;
	/**
	 * Start and end dates are kept as raw strings; nothing in this class parses them or checks
	 * their format.
	 */
	private String startDate;
	private String endDate;
	private String city;
	private CountryDataModel countryData;
	private int sortOrder;
	/**
	 * Stored and parcelled separately from countryData; nothing here keeps the two in agreement.
	 */
	private String country_id;
	private String venue;
	private String ticketURL;
	private String img;
	private String imgThumb;
	private int importSiteId;
	private int importArtistId;
	private int fbId;
	private int gigatoolsId;
	/**
	 * Coordinates are strings here, so any numeric use needs parsing by the caller.
	 */
	private String latitude;
	private String longitude;
	private String phoneNo;
	private String eventId;
	
	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Leaves every field at its default: strings and countryData null, ints 0.
	 */
	public EventDataModel() {
		
	}
	
	/**
	 * The section and type passed on here are not what getSection and getType below return.
	 */
	public EventDataModel(int section, int type, String url, String name) {
		super(section, type, url, name);
	}

	/**
	 * Reports 10 for every event, whatever section the base class was given.
	 */
	@Override
	public int getSection() {
		return 10;
	}

	/**
	 * Reports 7 for every event, whatever type the base class was given.
	 */
	@Override
	public int getType() {
		return 7;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getTicketURL() {
		return ticketURL;
	}

	public void setTicketURL(String ticketURL) {
		this.ticketURL = ticketURL;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgThumb() {
		return imgThumb;
	}

	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}

	public int getImportSiteId() {
		return importSiteId;
	}

	public void setImportSiteId(int importSiteId) {
		this.importSiteId = importSiteId;
	}

	public int getImportArtistId() {
		return importArtistId;
	}

	public void setImportArtistId(int importArtistId) {
		this.importArtistId = importArtistId;
	}

	public int getFbId() {
		return fbId;
	}

	public void setFbId(int fbId) {
		this.fbId = fbId;
	}

	public int getGigatoolsId() {
		return gigatoolsId;
	}

	public void setGigatoolsId(int gigatoolsId) {
		this.gigatoolsId = gigatoolsId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public CountryDataModel getCountryData() {
		return countryData;
	}

	public void setCountryData(CountryDataModel countryDataModel) {
		this.countryData = countryDataModel;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base-class state must come first, because the Parcel constructor calls super(in) before
		// reading any field of this class.
		super.writeToParcel(dest, flags);
		// A null countryData is written as a null Parcelable and comes back as null.
		dest.writeParcelable(countryData, flags);
		dest.writeString(title);
		dest.writeString(description);
		// startDate is written twice, and the Parcel constructor reads it twice. Changing only one
		// side shifts every later field by one string.
		dest.writeString(startDate);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeString(city);
		dest.writeInt(sortOrder);
		dest.writeString(country_id);
		dest.writeString(venue);
		dest.writeString(ticketURL);
		dest.writeString(img);
		dest.writeString(imgThumb);
		dest.writeInt(importSiteId);
		dest.writeInt(importArtistId);
		dest.writeInt(fbId);
		dest.writeInt(gigatoolsId);
		// timezone sits between gigatoolsId and latitude in the stream even though it is declared
		// at the bottom of the class; only this position has to match the read side.
		dest.writeInt(timezone);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(phoneNo);
		dest.writeString(eventId);
	}

	
	/**
	 * Mirrors writeToParcel read for read. Each value must be read with the same type and at the
	 * same position as it was written, or every following field picks up the wrong bytes.
	 */
	public EventDataModel(Parcel in){
		super(in);
		// The class loader of CountryDataModel lets the Parcel instantiate the nested object.
		countryData = in.readParcelable(CountryDataModel.class.getClassLoader());	
		title = in.readString();
		description = in.readString();
		startDate = in.readString();
		// The second read takes the duplicate copy written by writeToParcel, so startDate ends
		// with the same value.
		startDate = in.readString();
		endDate = in.readString();
		city = in.readString();
		sortOrder = in.readInt();
		country_id = in.readString();
		venue = in.readString();
		ticketURL = in.readString();
		img = in.readString();
		imgThumb = in.readString();
		importSiteId = in.readInt();
		importArtistId = in.readInt();
		fbId = in.readInt();
		gigatoolsId = in.readInt();
		// Read right after gigatoolsId to match its write position.
		timezone = in.readInt();
		latitude = in.readString();
		longitude = in.readString();
		phoneNo = in.readString();
		eventId = in.readString();
	}

	/**
	 * Lets Android rebuild instances and typed arrays of this class from a Parcel, through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<EventDataModel> CREATOR = new Parcelable.Creator<EventDataModel>() {
		@Override
		public EventDataModel createFromParcel(Parcel in) {
			return new EventDataModel(in);
		}

		@Override
		public EventDataModel[] newArray(int size) {
			return new EventDataModel[size];
		}
	};
	/**
	 * Declared after CREATOR; where it sits in the source has no effect on the parcel order.
	 */
	private int timezone;

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
	
}
