/*
 * Catalog link record made of string ids plus a pre-order flag held as a string, made both
 * Parcelable and Serializable. Only preOrderEnabled carries Gson annotations: it maps to the JSON
 * key pre_order_enabled, and Expose keeps it included when Gson is set to honour only exposed
 * fields. The parcel order is id, apptab_id, mobapp_id, location_id, catalog_id, preOrderEnabled.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogDataModel implements Parcelable,Serializable
{
	private String id;
	private String apptab_id;
	private String catalog_id;
	private String location_id;
	private String mobapp_id;
	@Expose
	@SerializedName("pre_order_enabled")
	private String preOrderEnabled;

	public String getCatalog_id() {
		return catalog_id;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getApptab_id()
	{
		return apptab_id;
	}

	public void setApptab_id( String apptab_id )
	{
		this.apptab_id = apptab_id;
	}

	public String getMobapp_id()
	{
		return mobapp_id;
	}

	public void setMobapp_id( String mobapp_id )
	{
		this.mobapp_id = mobapp_id;
	}

	public String getLocation_id()
	{
		return location_id;
	}

	public void setLocation_id( String location_id )
	{
		this.location_id = location_id;
	}

	public String getPreOrderEnabled()
	{
		return preOrderEnabled;
	}

	public void setPreOrderEnabled( String preOrderEnabled )
	{
		this.preOrderEnabled = preOrderEnabled;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{

		dest.writeString( this.id );
		dest.writeString( this.apptab_id );
		// mobapp_id is written before location_id and catalog_id, not in declaration order; the
		// Parcel constructor reads in this same sequence.
		dest.writeString( this.mobapp_id );
		dest.writeString( this.location_id );
		dest.writeString( this.catalog_id );
		dest.writeString( this.preOrderEnabled);
	}

	public CatalogDataModel( Parcel in )
	{
		// Reads must follow writeToParcel exactly, since a Parcel has no field names.
		this.id = in.readString();
		this.apptab_id = in.readString();
		this.mobapp_id = in.readString();
		this.location_id = in.readString();
		this.catalog_id = in.readString();
		this.preOrderEnabled = in.readString();
	}

	/**
	 * Every field starts null until a setter fills it.
	 */
	public CatalogDataModel()
	{
	}

	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<CatalogDataModel> CREATOR = new Parcelable.Creator<CatalogDataModel>()
	{
		@Override
		public CatalogDataModel createFromParcel( Parcel source )
		{
			return new CatalogDataModel( source );
		}

		@Override
		public CatalogDataModel[] newArray( int size )
		{
			return new CatalogDataModel[ size ];
		}
	};
}
