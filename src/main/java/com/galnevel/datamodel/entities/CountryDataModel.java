/*
 * Carries a country record nested in a location or event and moves it between screens as a Parcel
 * or by Java serialization. It has no base class, so it writes all ten of its fields itself,
 * starting with the int id.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Country of a location or an event, as sent in the nested "Country" object.
 */
@SuppressWarnings("serial")
public class CountryDataModel implements Parcelable, Serializable
{
	private int id;
	private String iso2;
	private String iso3;
	private String short_name;
	private String long_name;
	private String numcode;
	private String un_member;
	private String calling_code;
	private String cctld;
	private String timezone;

	/**
	 * Leaves every string null and id at 0 until the setters fill them.
	 */
	public CountryDataModel()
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

	public void setIso2( String iso2 )
	{
		this.iso2 = iso2;
	}

	public void setIso3( String iso3 )
	{
		this.iso3 = iso3;
	}

	public String getShort_name()
	{
		return short_name;
	}

	public void setShort_name( String short_name )
	{
		this.short_name = short_name;
	}

	public String getLong_name()
	{
		return long_name;
	}

	public void setLong_name( String long_name )
	{
		this.long_name = long_name;
	}

	public void setNumcode( String numcode )
	{
		this.numcode = numcode;
	}

	public void setUn_member( String un_member )
	{
		this.un_member = un_member;
	}

	public void setCalling_code( String calling_code )
	{
		this.calling_code = calling_code;
	}

	public void setCctld( String cctld )
	{
		this.cctld = cctld;
	}

	public String getTimezone()
	{
		return timezone;
	}

	public void setTimezone( String timezone )
	{
		this.timezone = timezone;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// The int id comes first and the nine strings follow; the Parcel constructor must read
		// them in exactly this order.
		dest.writeInt( id );
		dest.writeString( iso2 );
		dest.writeString( iso3 );
		dest.writeString( short_name );
		dest.writeString( long_name );
		dest.writeString( numcode );
		dest.writeString( un_member );
		dest.writeString( calling_code );
		dest.writeString( cctld );
		dest.writeString( timezone );
	}

	/**
	 * Reads back what writeToParcel wrote; a skipped or extra read shifts every later string, e.g.
	 * skipping the iso2 read would leave iso3 holding the iso2 value.
	 */
	public CountryDataModel( Parcel in )
	{
		id = in.readInt();
		iso2 = in.readString();
		iso3 = in.readString();
		short_name = in.readString();
		long_name = in.readString();
		numcode = in.readString();
		un_member = in.readString();
		calling_code = in.readString();
		cctld = in.readString();
		timezone = in.readString();
	}

	public static final Parcelable.Creator<CountryDataModel> CREATOR = new Parcelable.Creator<CountryDataModel>()
	{
		public CountryDataModel createFromParcel( Parcel in )
		{
			return new CountryDataModel( in );
		}

		public CountryDataModel[] newArray( int size )
		{
			return new CountryDataModel[size];
		}
	};
}
