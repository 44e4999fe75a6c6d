/*
 * Holds a fan's profile, device and location details as received with posts and comments, and
 * moves them between screens as a Parcel or by Java serialization. BaseClassTabData handles the
 * shared id, mobapp_id and timestamps; this class appends fourteen values of its own, thirteen
 * strings and one int. writeToParcel and the Parcel constructor must list those values in the same
 * sequence, since a Parcel carries no field names.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The fan (app user) who wrote a post or a comment, as embedded in the fan-wall response.
 */
@SuppressWarnings("serial")
public class FanDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String firstName;
	private String lastName;
	private String email;
	private String userPhoto;
	/**
	 * Stored as text, so any numeric use needs parsing first.
	 */
	private String birthYear;
	private String gender;
	private String postalCode;
	private String deviceId;
	private String deviceType;
	/**
	 * Coordinates are kept as strings exactly as given; nothing here parses them.
	 */
	private String latitude;
	private String longitude;
	private String loginVia;
	/**
	 * The fan's only numeric field; it is parceled with writeInt, not writeString.
	 */
	private int country_id;
	private String avatar;

	/**
	 * Used when building a fan from parsed data; the remaining fields stay null or 0 until their
	 * setters run.
	 */
	public FanDataModel( int id, int mobapp_id, String created, String modified )
	{
		super( id, mobapp_id, created, modified );
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName( String firstName )
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName( String lastName )
	{
		this.lastName = lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public String getUserPhoto()
	{
		return userPhoto;
	}

	public void setUserPhoto( String userPhoto )
	{
		this.userPhoto = userPhoto;
	}

	public String getBirthYear()
	{
		return birthYear;
	}

	public void setBirthYear( String birthYear )
	{
		this.birthYear = birthYear;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender( String gender )
	{
		this.gender = gender;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode( String postalCode )
	{
		this.postalCode = postalCode;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId( String deviceId )
	{
		this.deviceId = deviceId;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType( String deviceType )
	{
		this.deviceType = deviceType;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude( String latitude )
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude( String longitude )
	{
		this.longitude = longitude;
	}

	public String getLoginVia()
	{
		return loginVia;
	}

	public void setLoginVia( String loginVia )
	{
		this.loginVia = loginVia;
	}

	public int getCountry_id()
	{
		return country_id;
	}

	public void setCountry_id( int country_id )
	{
		this.country_id = country_id;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar( String avatar )
	{
		this.avatar = avatar;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Base fields first, as the Parcel constructor starts with super(in).
		super.writeToParcel( dest, flags );
		dest.writeString( firstName );
		dest.writeString( lastName );
		dest.writeString( email );
		dest.writeString( userPhoto );
		dest.writeString( birthYear );
		dest.writeString( gender );
		dest.writeString( postalCode );
		dest.writeString( deviceId );
		dest.writeString( deviceType );
		dest.writeString( latitude );
		dest.writeString( longitude );
		dest.writeString( loginVia );
		// country_id sits between loginVia and avatar in the parcel; moving this write without
		// moving the matching readInt would misread it and every value after it.
		dest.writeInt( country_id );
		dest.writeString( avatar );
	}

	/**
	 * Mirrors writeToParcel step by step; when a field is added, write and read it at the same
	 * position.
	 */
	public FanDataModel( Parcel in )
	{
		super( in );
		firstName = in.readString();
		lastName = in.readString();
		email = in.readString();
		userPhoto = in.readString();
		birthYear = in.readString();
		gender = in.readString();
		postalCode = in.readString();
		deviceId = in.readString();
		deviceType = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		loginVia = in.readString();
		country_id = in.readInt();
		avatar = in.readString();
	}

	public static final Parcelable.Creator<FanDataModel> CREATOR = new Parcelable.Creator<FanDataModel>()
	{
		public FanDataModel createFromParcel( Parcel in )
		{
			return new FanDataModel( in );
		}

		public FanDataModel[] newArray( int size )
		{
			return new FanDataModel[size];
		}
	};
}
