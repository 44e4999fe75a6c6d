/*
 * Holds the reservation settings of one location as plain fields, so they can pass through an
 * Android Parcel or Java serialization. An instance is built empty and filled through setters, or
 * rebuilt from a Parcel by CREATOR. writeToParcel and the Parcel constructor move the three ints
 * and thirteen strings in one shared order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Table-reservation settings of one location (the Reservation entries of a location in tab
 * 19): contact, the two option lists and the booking time window.
 */
@SuppressWarnings("serial")
public class ReservationDataModel implements Parcelable, Serializable
{
	private int id;
	private int location_id;
	/**
	 * apptab_id is held as text while id and location_id are ints. Comparing it with them needs a
	 * conversion.
	 */
	private String apptab_id;
	private String phone;
	/**
	 * Kept apart from phone. It has only a setter, so inside this class it is read back only by
	 * writeToParcel, which still carries it across a Parcel.
	 */
	private String publicPhone;
	private String email;
	private String option1Name;
	private String option1Value;
	private String option2Name;
	private String option2Value;
	private int sortOrder;
	/**
	 * The five time fields are kept as the raw strings they were set with, and nothing in this
	 * class parses or checks them. Any order between min and max, or between start and end, is up
	 * to the code that uses them.
	 */
	private String tick_time;
	private String min_time;
	private String max_time;
	private String start_time;
	private String end_time;

	/**
	 * Leaves the ints at 0 and the strings null until setters fill them.
	 */
	public ReservationDataModel()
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

	public int getLocation_id()
	{
		return location_id;
	}

	public void setLocation_id( int location_id )
	{
		this.location_id = location_id;
	}

	public String getApptab_id()
	{
		return apptab_id;
	}

	public void setApptab_id( String apptab_id )
	{
		this.apptab_id = apptab_id;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone( String phone )
	{
		this.phone = phone;
	}

	public void setPublicPhone( String publicPhone )
	{
		this.publicPhone = publicPhone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public String getOption1Name()
	{
		return option1Name;
	}

	public void setOption1Name( String option1Name )
	{
		this.option1Name = option1Name;
	}

	public String getOption1Value()
	{
		return option1Value;
	}

	public void setOption1Value( String option1Value )
	{
		this.option1Value = option1Value;
	}

	public String getOption2Name()
	{
		return option2Name;
	}

	public void setOption2Name( String option2Name )
	{
		this.option2Name = option2Name;
	}

	public String getOption2Value()
	{
		return option2Value;
	}

	public void setOption2Value( String option2Value )
	{
		this.option2Value = option2Value;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}

	public String getTick_time()
	{
		return tick_time;
	}

	public void setTick_time( String tick_time )
	{
		this.tick_time = tick_time;
	}

	public String getMin_time()
	{
		return min_time;
	}

	public void setMin_time( String min_time )
	{
		this.min_time = min_time;
	}

	public String getMax_time()
	{
		return max_time;
	}

	public void setMax_time( String max_time )
	{
		this.max_time = max_time;
	}

	public String getStart_time()
	{
		return start_time;
	}

	public void setStart_time( String start_time )
	{
		this.start_time = start_time;
	}

	public String getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time( String end_time )
	{
		this.end_time = end_time;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Ints and strings are interleaved here, so the Parcel constructor must call readInt and
		// readString at exactly the same positions. Reading a string where an int was written
		// shifts every later field.
		dest.writeInt( id );
		dest.writeInt( location_id );
		dest.writeString( apptab_id );
		dest.writeString( phone );
		dest.writeString( publicPhone );
		dest.writeString( email );
		dest.writeString( option1Name );
		dest.writeString( option1Value );
		dest.writeString( option2Name );
		dest.writeString( option2Value );
		dest.writeInt( sortOrder );
		dest.writeString( tick_time );
		dest.writeString( min_time );
		dest.writeString( max_time );
		dest.writeString( start_time );
		dest.writeString( end_time );
	}

	public ReservationDataModel( Parcel in )
	{
		id = in.readInt();
		location_id = in.readInt();
		apptab_id = in.readString();
		phone = in.readString();
		publicPhone = in.readString();
		email = in.readString();
		option1Name = in.readString();
		option1Value = in.readString();
		option2Name = in.readString();
		option2Value = in.readString();
		sortOrder = in.readInt();
		tick_time = in.readString();
		min_time = in.readString();
		max_time = in.readString();
		start_time = in.readString();
		end_time = in.readString();
	}

	/**
	 * Android rebuilds reservations through this public static field, so its name must stay
	 * CREATOR.
	 */
	public static final Parcelable.Creator<ReservationDataModel> CREATOR = new Parcelable.Creator<ReservationDataModel>()
	{
		public ReservationDataModel createFromParcel( Parcel in )
		{
			return new ReservationDataModel( in );
		}

		public ReservationDataModel[] newArray( int size )
		{
			return new ReservationDataModel[size];
		}
	};
}
