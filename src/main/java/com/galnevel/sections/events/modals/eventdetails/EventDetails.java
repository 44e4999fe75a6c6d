/*
 * Holds the details of one event as Gson parses them from JSON, including a nested Country and a
 * list of reward models, and lets the whole tree pass through an Android Parcel. writeToParcel
 * emits the fields in one fixed sequence, and the Parcel constructor, called through CREATOR,
 * consumes them in the same sequence. Boxed numbers and the list are preceded by a presence byte
 * so that null survives the round trip. Nested objects go through writeValue, which tags each
 * value with its kind so readValue can rebuild it.
 */
package com.galnevel.sections.events.modals.eventdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Modal For Event Tag
 * Class Implements Parcelable Allows Passing Object form One Activity to Another
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EventDetails implements Parcelable {

	@SerializedName("id")
	@Expose
	public String id;
	@SerializedName("apptab_id")
	@Expose
	public String apptab_id;
	@SerializedName("title")
	@Expose
	public String title;
	@SerializedName("description")
	@Expose
	public String description;
	@SerializedName("startDate")
	@Expose
	public Long startDate;
	@SerializedName("endDate")
	@Expose
	public Long endDate;
	@SerializedName("latitude")
	@Expose
	public String latitude;
	@SerializedName("longitude")
	@Expose
	public String longitude;
	@SerializedName("phone_number")
	@Expose
	public String phone_number;
	@SerializedName("timezone")
	@Expose
	public String timezone;
	// Declared as Object, so Gson fills it with whatever shape the JSON holds: a String, a Double,
	// a Boolean, a List, a map or null.
	@SerializedName("city")
	@Expose
	public Object city;
	@SerializedName("country_id")
	@Expose
	public String country_id;
	@SerializedName("venue")
	@Expose
	public String venue;
	@SerializedName("ticketURL")
	@Expose
	public String ticketURL;
    @SerializedName("img")
    @Expose
    public String img;
    @SerializedName("imgThumb")
    @Expose
    public String imgThumb;
    @SerializedName("is_reserved")
    @Expose
    public String is_reserved;
    @SerializedName("location_id")
    @Expose
    public String location_id;
    @SerializedName("custom_button")
    @Expose
    public String custom_button;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("last_date_of_event")
    @Expose
    public String last_date_of_event;
    @SerializedName("event_interval")
    @Expose
    public String event_interval;
    @SerializedName("is_recurring")
    @Expose
    public String is_recurring;
    @SerializedName("event_count")
    @Expose
    public String event_count;
    @SerializedName("reward_id")
    @Expose
    public String reward_id;
	@SerializedName("event_id")
	@Expose
	public String event_id;
	@SerializedName("Country")
	@Expose
	public Country country;
	@SerializedName("buy_ticket")
	@Expose
	public Integer buy_ticket;
	// Filled from the JSON key Reward, but it holds SpendLoyaltyGetRedeemsModel items, not this
	// package's Reward class.
	@SerializedName("Reward")
	@Expose
	public List<SpendLoyaltyGetRedeemsModel> listRewards;

	protected EventDetails(Parcel in) {
		id = in.readString();
		apptab_id = in.readString();
		title = in.readString();
		description = in.readString();
		// A zero byte means the writer had null and wrote no long after it. For a null startDate
		// the parcel holds just 0, so no long is consumed here.
		if (in.readByte() == 0) {
			startDate = null;
		} else {
			startDate = in.readLong();
		}
		if (in.readByte() == 0) {
			endDate = null;
		} else {
			endDate = in.readLong();
		}
		latitude = in.readString();
		longitude = in.readString();
		phone_number = in.readString();
		timezone = in.readString();
		// readValue reads the kind tag written by writeValue and rebuilds a value of that kind, so
		// a JSON object that Gson stored as a map comes back as a HashMap.
		city = in.readValue(Object.class.getClassLoader());
		country_id = in.readString();
		venue = in.readString();
		ticketURL = in.readString();
        img = in.readString();
        imgThumb = in.readString();
        is_reserved = in.readString();
        location_id = in.readString();
        custom_button = in.readString();
        url = in.readString();
        last_date_of_event = in.readString();
        event_interval = in.readString();
        is_recurring = in.readString();
        event_count = in.readString();
        reward_id = in.readString();
		event_id = in.readString();
		// writeValue stored the Country with its class name, so it is rebuilt through
		// Country.CREATOR. The cast expects the written value to have been a Country or null.
		country = (Country) in.readValue(Country.class.getClassLoader());
		if (in.readByte() == 0) {
			buy_ticket = null;
		} else {
			buy_ticket = in.readInt();
		}
		// Only an exact 0x01 flag creates the list; any other byte leaves listRewards null.
		// readList appends the elements it reads into the fresh list.
		if (in.readByte() == 0x01) {
			listRewards = new ArrayList<>();
			in.readList(listRewards, SpendLoyaltyGetRedeemsModel.class.getClassLoader());
		} else {
			listRewards = null;
		}

	}

	public static final Creator<EventDetails> CREATOR = new Creator<EventDetails>() {
		@Override
		public EventDetails createFromParcel(Parcel in) {
			return new EventDetails(in);
		}

		@Override
		public EventDetails[] newArray(int size) {
			return new EventDetails[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(apptab_id);
		dest.writeString(title);
		dest.writeString(description);
		// The presence byte comes first and the value follows only when present. For example,
		// startDate 1500 writes byte 1 then long 1500, while null writes byte 0 alone.
		if (startDate == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(startDate);
		}
		if (endDate == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(endDate);
		}
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(phone_number);
		dest.writeString(timezone);
		dest.writeValue(city);
		dest.writeString(country_id);
		dest.writeString(venue);
        dest.writeString(ticketURL);
        dest.writeString(img);
        dest.writeString(imgThumb);
        dest.writeString(is_reserved);
        dest.writeString(location_id);
        dest.writeString(custom_button);
        dest.writeString(url);
        dest.writeString(last_date_of_event);
        dest.writeString(event_interval);
        dest.writeString(is_recurring);
        dest.writeString(event_count);
        dest.writeString(reward_id);
		dest.writeString(event_id);
		dest.writeValue(country);
		if (buy_ticket == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(buy_ticket);
		}
		if (listRewards == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			// writeList writes the size and then each element through writeValue, so this call
			// throws if any element is of a type Parcel cannot write.
			dest.writeList(listRewards);
		}
	}
}
