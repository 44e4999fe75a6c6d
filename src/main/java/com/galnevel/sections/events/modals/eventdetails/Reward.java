/*
 * Holds one reward record that Gson parses from JSON, and flattens it into an Android Parcel for
 * passing between components. Most fields are strings. start_date and end_date are boxed Integers,
 * so each is written behind a presence byte to let null survive. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must list the fields in the same order, since a Parcel
 * carries no field names.
 */
package com.galnevel.sections.events.modals.eventdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modal For Reward
 * Class Implements Parcelable Allows Passing Object form One Activity to Another
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Reward implements Parcelable {

	@SerializedName("id")
	@Expose
	public String id;
	@SerializedName("apptab_id")
	@Expose
	public String apptab_id;
	@SerializedName("title")
	@Expose
	public String title;
	@SerializedName("short_description")
	@Expose
	public String short_description;
	@SerializedName("description")
	@Expose
	public String description;
	@SerializedName("image")
	@Expose
	public String image;
	// Points, quantities and limits stay as raw JSON strings, so any numeric use must parse them
	// and handle null or non-numeric text.
	@SerializedName("redemption_points")
	@Expose
	public String redemption_points;
	@SerializedName("redemption_via")
	@Expose
	public String redemption_via;
	@SerializedName("reward_type")
	@Expose
	public String reward_type;
	@SerializedName("prefix")
	@Expose
	public String prefix;
	@SerializedName("quantity")
	@Expose
	public String quantity;
	@SerializedName("unit")
	@Expose
	public String unit;
	@SerializedName("urbar_item_type")
	@Expose
	public String urbar_item_type;
	@SerializedName("background_image")
	@Expose
	public String background_image;
	@SerializedName("sortOrder")
	@Expose
	public String sortOrder;
	@SerializedName("available_location_id")
	@Expose
	public String available_location_id;
	// A boxed Integer, so an absent JSON value stays null rather than becoming 0.
	@SerializedName("start_date")
	@Expose
	public Integer start_date;
	@SerializedName("end_date")
	@Expose
	public Integer end_date;
	@SerializedName("min_qty")
	@Expose
	public String min_qty;
	@SerializedName("max_qty")
	@Expose
	public String max_qty;

	// Reads the sixteen strings first, then the two flagged integers, then min_qty and max_qty,
	// matching writeToParcel exactly. A missed or extra read shifts every following field.
	protected Reward(Parcel in) {
		id = in.readString();
		apptab_id = in.readString();
		title = in.readString();
		short_description = in.readString();
		description = in.readString();
		image = in.readString();
		redemption_points = in.readString();
		redemption_via = in.readString();
		reward_type = in.readString();
		prefix = in.readString();
		quantity = in.readString();
		unit = in.readString();
		urbar_item_type = in.readString();
		background_image = in.readString();
		sortOrder = in.readString();
		available_location_id = in.readString();
		// A 0 flag means start_date was null and no int follows. A 1 is followed by the int
		// itself.
		if (in.readByte() == 0) {
			start_date = null;
		} else {
			start_date = in.readInt();
		}
		if (in.readByte() == 0) {
			end_date = null;
		} else {
			end_date = in.readInt();
		}
		min_qty = in.readString();
		max_qty = in.readString();
	}

	// Parcel looks up this static CREATOR to rebuild Reward objects and arrays of them.
	public static final Creator<Reward> CREATOR = new Creator<Reward>() {
		@Override
		public Reward createFromParcel(Parcel in) {
			return new Reward(in);
		}

		@Override
		public Reward[] newArray(int size) {
			return new Reward[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(id);
		parcel.writeString(apptab_id);
		parcel.writeString(title);
		parcel.writeString(short_description);
		parcel.writeString(description);
		parcel.writeString(image);
		parcel.writeString(redemption_points);
		parcel.writeString(redemption_via);
		parcel.writeString(reward_type);
		parcel.writeString(prefix);
		parcel.writeString(quantity);
		parcel.writeString(unit);
		parcel.writeString(urbar_item_type);
		parcel.writeString(background_image);
		parcel.writeString(sortOrder);
		parcel.writeString(available_location_id);
		// For example, start_date 20 writes byte 1 then int 20, while null writes only byte 0,
		// which the constructor reads back as null.
		if (start_date == null) {
			parcel.writeByte((byte) 0);
		} else {
			parcel.writeByte((byte) 1);
			parcel.writeInt(start_date);
		}
		if (end_date == null) {
			parcel.writeByte((byte) 0);
		} else {
			parcel.writeByte((byte) 1);
			parcel.writeInt(end_date);
		}
		parcel.writeString(min_qty);
		parcel.writeString(max_qty);
	}
}
