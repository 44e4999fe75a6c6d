package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * This is base model which has basic necessary fields 
 * and is parcelable so that its subclasses (i.e {@link AlbumData})
 * can be written to and read from a {@link Parcel}
 */
@SuppressWarnings("serial")
public abstract class BaseModelData implements Parcelable,ITypeData,Serializable
{
	private int id;
	private int mobapp_id;

	public int getId()
	{
		return id;
	}

	public int getMobapp_id()
	{
		return mobapp_id;
	}

	BaseModelData( int id, int mobapp_id )
	{
		this.id = id;
		this.mobapp_id = mobapp_id;
	}

	/**
	 * These two ints come first in every subclass parcel and are read back first by the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( this.id );
		dest.writeInt( this.mobapp_id );
	}

	BaseModelData( Parcel in )
	{
		this.id = in.readInt();
		this.mobapp_id = in.readInt();
	}
}
