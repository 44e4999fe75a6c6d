/*
 * Holds one contact line of a multi-bio member so it can travel inside an Android Parcel or
 * through Java serialization. writeToParcel and the Parcel constructor move the same six fields in
 * the same order. CREATOR is what the platform calls to rebuild single instances and arrays.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One contact line of a multi-bio member (key, value and icon).
 */
@SuppressWarnings("serial")
public class MultibioContact implements Parcelable, Serializable
{
	private String id;
	/**
	 * Refers to the owning multi-bio member. It has a setter but no getter, so inside this class
	 * it is read back only by writeToParcel.
	 */
	private String multibio_id;
	private String key;
	private String value;
	private String img;
	private int type;

	public MultibioContact()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public void setMultibio_id( String multibio_id )
	{
		this.multibio_id = multibio_id;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey( String key )
	{
		this.key = key;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg( String img )
	{
		this.img = img;
	}

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// This field order is the wire format, and the Parcel constructor reads the five strings
		// and the int back in exactly this sequence. Any reordering or added field must change
		// both methods together, because a Parcel carries no field names.
		dest.writeString( id );
		dest.writeString( multibio_id );
		dest.writeString( key );
		dest.writeString( value );
		dest.writeString( img );
		dest.writeInt( type );
	}

	public MultibioContact( Parcel in )
	{
		id = in.readString();
		multibio_id = in.readString();
		key = in.readString();
		value = in.readString();
		img = in.readString();
		type = in.readInt();
	}

	public static final Parcelable.Creator<MultibioContact> CREATOR = new Parcelable.Creator<MultibioContact>()
	{
		public MultibioContact createFromParcel( Parcel in )
		{
			return new MultibioContact( in );
		}

		public MultibioContact[] newArray( int size )
		{
			return new MultibioContact[size];
		}
	};
}
