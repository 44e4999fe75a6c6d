/*
 * Holds a currency's id, symbol and code and moves it between screens as a Parcel or by Java
 * serialization; with no base class, writeToParcel and the Parcel constructor handle all three
 * fields themselves.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Currency of a location or of the app settings. Gson also fills it from the "Currency"
 * object, so the field names are the JSON keys.
 */
@SuppressWarnings("serial")
public class CurrencyDataModel implements Parcelable, Serializable
{
	/**
	 * Renaming any of these fields changes the JSON key Gson maps to it.
	 */
	private int id;
	private String symbol;
	private String code;

	public CurrencyDataModel()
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

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol( String symbol )
	{
		this.symbol = symbol;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode( String code )
	{
		this.code = code;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Order is id, symbol, code; the Parcel constructor reads the same sequence.
		dest.writeInt( id );
		dest.writeString( symbol );
		dest.writeString( code );
	}

	public CurrencyDataModel( Parcel in )
	{
		id = in.readInt();
		symbol = in.readString();
		code = in.readString();
	}

	public static final Parcelable.Creator<CurrencyDataModel> CREATOR = new Parcelable.Creator<CurrencyDataModel>()
	{
		public CurrencyDataModel createFromParcel( Parcel in )
		{
			return new CurrencyDataModel( in );
		}

		public CurrencyDataModel[] newArray( int size )
		{
			return new CurrencyDataModel[size];
		}
	};
}
