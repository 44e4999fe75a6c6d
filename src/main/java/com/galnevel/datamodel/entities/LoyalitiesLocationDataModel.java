/*
 * Holds one pairing of a loyality_id with a location_id, plus created and modified strings, and
 * carries it across Android Parcels. A Parcel stores no field names, so writeToParcel and the
 * Parcel constructor must use the same field order. CREATOR is the hook the platform uses to
 * rebuild instances, and LoyalityDataModel embeds one of these through writeParcelable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoyalitiesLocationDataModel implements Parcelable, Serializable
{
	private int id;
	private int loyality_id;
	private int location_id;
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
	
	public int getLoyality_id()
	{
		return loyality_id;
	}
	public void setLoyality_id( int loyality_id )
	{
		this.loyality_id = loyality_id;
	}
	
	public int getLocation_id()
	{
		return location_id;
	}
	public void setLocation_id( int location_id )
	{
		this.location_id = location_id;
	}
	public String getCreated()
	{
		return created;
	}
	public void setCreated( String created )
	{
		this.created = created;
	}
	public String getModified()
	{
		return modified;
	}
	public void setModified( String modified )
	{
		this.modified = modified;
	}
	
	@Override
	public int describeContents()
{
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
{
		// The order is id, created, modified, loyality_id, location_id, which is not declaration
		// order. The Parcel constructor reads in exactly this order, so reordering only one side
		// would push values into the wrong fields.
		dest.writeInt(id); 
		dest.writeString(created); 
		dest.writeString(modified);
		dest.writeInt(loyality_id); 
		dest.writeInt(location_id); 
		 
		
	}
	public LoyalitiesLocationDataModel() {
		
	}
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them. A string written as null comes
	 * back as null.
	 */
	public LoyalitiesLocationDataModel(Parcel in)
{
		id = in.readInt();
		created = in.readString();
		modified = in.readString();
		loyality_id = in.readInt();
		location_id = in.readInt();
		 
	}
	/**
	 * The platform looks up this static field by name to rebuild instances. newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<LoyalitiesLocationDataModel> CREATOR = new Parcelable.Creator<LoyalitiesLocationDataModel>()
{
		
		public LoyalitiesLocationDataModel createFromParcel(Parcel in)
{
			return new LoyalitiesLocationDataModel(in);
		}
		
		public LoyalitiesLocationDataModel[] newArray(int size)
{
			return new LoyalitiesLocationDataModel[size];
		}
		
	};

}
