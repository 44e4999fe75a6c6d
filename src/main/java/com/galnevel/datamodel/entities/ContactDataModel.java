/*
 * Holds one Contact tab entry so it can pass between screens as a Parcel or by Java serialization;
 * the shared tab fields come from BaseClassTabData and content is appended after them.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of a Contact tab; its content is HTML.
 */
@SuppressWarnings("serial")
public class ContactDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String content;

	public ContactDataModel( int id, int mobapp_id, String created, String modified )
	{
		super( id, mobapp_id, created, modified );
	}

	public String getContent()
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// Must stay the last value written, because the Parcel constructor reads content only
		// after super(in) has taken the base fields.
		dest.writeString( content );
	}

	public ContactDataModel( Parcel in )
	{
		super( in );
		content = in.readString();
	}

	public static final Parcelable.Creator<ContactDataModel> CREATOR = new Parcelable.Creator<ContactDataModel>()
	{
		public ContactDataModel createFromParcel( Parcel in )
		{
			return new ContactDataModel( in );
		}

		public ContactDataModel[] newArray( int size )
		{
			return new ContactDataModel[size];
		}
	};
}
