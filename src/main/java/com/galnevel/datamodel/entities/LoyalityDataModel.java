/*
 * Carries a single loyalty card record: several text fields, valid_from and valid_thru strings,
 * two punch counts, a multi-use flag, a sort order and an optional nested
 * LoyalitiesLocationDataModel. Apart from getters and setters, its work is the Parcel round trip.
 * writeToParcel writes the fields in a fixed order, ending with the nested model, and the Parcel
 * constructor reads them back in that same order. Serializable is declared as well, and the nested
 * model also implements it, so Java serialization reaches the whole object.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoyalityDataModel implements Parcelable, Serializable
{

	private int id;
	private String name_of_card;
	private String promotional_text;
	private String secret_code;
	private String secret_code_redemption;
	private String gift_message;
	private String valid_from;
	private String valid_thru;
	private int record_punches;
	private boolean multi_use;
	private int no_of_punches;
	private int sortOrder;
	private String created;
	private String modified;
	private String apptab_id;
	/**
	 * May be null. writeParcelable and readParcelable both accept null, so a card with no location
	 * link comes back from a Parcel round trip as null.
	 */
	private LoyalitiesLocationDataModel locloyalitysmodel;

	public String getApptab_id()
	{
		return apptab_id;
	}

	public void setApptab_id( String apptab_id )
	{
		this.apptab_id = apptab_id;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getName_of_card()
	{
		return name_of_card;
	}

	public void setName_of_card( String name_of_card )
	{
		this.name_of_card = name_of_card;
	}

	public String getPromotional_text()
	{
		return promotional_text;
	}
	public int getRecord_punches()
	{
		return record_punches;
	}

	public void setRecord_punches( int record_punches )
	{
		this.record_punches = record_punches;
	}

	public void setPromotional_text( String promotional_text )
	{
		this.promotional_text = promotional_text;
	}

	public String getSecret_code()
	{
		return secret_code;
	}

	public void setSecret_code( String secret_code )
	{
		this.secret_code = secret_code;
	}

	public String getSecret_code_redemption()
	{
		return secret_code_redemption;
	}

	public void setSecret_code_redemption( String secret_code_redemption )
	{
		this.secret_code_redemption = secret_code_redemption;
	}

	public int getNo_of_punches()
	{
		return no_of_punches;
	}

	public void setNo_of_punches( int no_of_punches )
	{
		this.no_of_punches = no_of_punches;
	}

	public String getGift_message()
	{
		return gift_message;
	}

	public void setGift_message( String gift_message )
	{
		this.gift_message = gift_message;
	}

	public String getValid_from()
	{
		return valid_from;
	}

	public void setValid_from( String valid_from )
	{
		this.valid_from = valid_from;
	}

	public String getValid_thru()
	{
		return valid_thru;
	}

	public void setValid_thru( String valid_thru )
	{
		this.valid_thru = valid_thru;
	}

	public boolean isMulti_use()
	{
		return multi_use;
	}

	public void setMulti_use( boolean multi_use )
	{
		this.multi_use = multi_use;
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}
	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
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
	
	public LoyalitiesLocationDataModel getLocloyalitysmodel()
	{
		return locloyalitysmodel;
	}

	public void setLocloyalitysmodel( LoyalitiesLocationDataModel locloyalitysmodel )
	{
		this.locloyalitysmodel = locloyalitysmodel;
	}

	@Override
	public int describeContents()
	{

		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Field order is id, then nine strings, then no_of_punches, record_punches, apptab_id,
		// sortOrder, the flag byte and the nested model. This differs from declaration order, and
		// the constructor below mirrors it exactly.
		dest.writeInt( id );
		dest.writeString( name_of_card );
		dest.writeString( promotional_text );
		dest.writeString( secret_code );
		dest.writeString( secret_code_redemption );
		dest.writeString( gift_message );
		dest.writeString( valid_from );
		dest.writeString( valid_thru );
		 
		dest.writeString( created );
		dest.writeString( modified );
		dest.writeInt( no_of_punches );
		 
		dest.writeInt( record_punches );
		dest.writeString( apptab_id );
		dest.writeInt(sortOrder);
		// The flag travels as one byte: 1 for true, 0 for false. The reader compares the byte to
		// 1, so any other byte value would come back false.
		dest.writeByte( (byte) (this.multi_use ? 1 : 0) );
		// Passing flags on gives the nested model the same write flags. writeParcelable writes the
		// nested object's class name first, so the reader can find its CREATOR.
		dest.writeParcelable( this.locloyalitysmodel, flags);

	}

	public LoyalityDataModel()
	{

	}

	/**
	 * Must read in writeToParcel's order. A mismatch would not throw here; it would silently place
	 * values in the wrong fields or read past this object's data.
	 */
	public LoyalityDataModel( Parcel in )
	{
		id = in.readInt();
		name_of_card = in.readString();
		promotional_text = in.readString();
		secret_code = in.readString();
		secret_code_redemption = in.readString();
		gift_message = in.readString();
		valid_from = in.readString();
		valid_thru = in.readString();
		 
		created = in.readString();
		modified = in.readString();
		no_of_punches = in.readInt();		 
		record_punches = in.readInt();
		apptab_id = in.readString();
		sortOrder = in.readInt();
		multi_use = in.readByte() == 1;
		// The nested type's class loader lets readParcelable load LoyalitiesLocationDataModel and
		// call its CREATOR. This returns null when null was written.
		locloyalitysmodel = in.readParcelable( LoyalitiesLocationDataModel.class.getClassLoader() );
	}

	/**
	 * Static creator the platform finds by name. createFromParcel delegates to the Parcel
	 * constructor above.
	 */
	public static final Parcelable.Creator<LoyalityDataModel> CREATOR = new Parcelable.Creator<LoyalityDataModel>()
	{

		public LoyalityDataModel createFromParcel( Parcel in )
		{
			return new LoyalityDataModel( in );
		}

		public LoyalityDataModel[] newArray( int size )
		{
			return new LoyalityDataModel[size];
		}

	};

}
