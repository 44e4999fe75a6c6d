/*
 * Abstract base holding id, mobapp_id and created/modified strings for tab-related models.
 * Subclasses call super.writeToParcel first and the Parcel constructor through super(in), so these
 * four values lead each subclass's parcel in the order id, mobapp_id, created, modified.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base Model class for {@link AppTabDataModel}
 * This represents Base common field which exists in AppTabDataModel and its subclass
 * 
 *
 */
@SuppressWarnings("serial")
public abstract class BaseClassTabData implements Parcelable,Serializable
{
	private int id;
	private int mobapp_id;
	private String created;
	private String modified;

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public int getMobapp_id()
	{
		return mobapp_id;
	}

	public String getCreated()
	{
		return created;
	}

	public String getModified()
	{
		return modified;
	}

	/**
	 * Leaves all four fields at their defaults: zero ids and null strings.
	 */
	BaseClassTabData()
	{
	}

	BaseClassTabData( int id, int mobapp_id, String created, String modified )
	{
		this.id = id;
		this.mobapp_id = mobapp_id;
		this.created = created;
		this.modified = modified;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( this.id );
		dest.writeInt( this.mobapp_id );
		dest.writeString( this.created );
		dest.writeString( this.modified );
	}

	BaseClassTabData( Parcel in )
	{
		// Reads must stay in the same order as writeToParcel above.
		this.id = in.readInt();
		this.mobapp_id = in.readInt();
		this.created = in.readString();
		this.modified = in.readString();
	}

}
