package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The iTunes store territory a track is sold in. Music items keep it beside their
 * itunes_territory_id; it carries no fields of its own in the parcel (see BaseDataModel).
 */
@SuppressWarnings("serial")
public class ItunesterritoryDataModel extends BaseDataModel
{
	public ItunesterritoryDataModel()
	{
	}

	/**
	 * Reads nothing from the parcel and returns a fresh instance. Anything a parent class wrote
	 * would be left unread and would shift the data that follows.
	 */
	public static final Parcelable.Creator<ItunesterritoryDataModel> CREATOR = new Parcelable.Creator<ItunesterritoryDataModel>()
	{
		public ItunesterritoryDataModel createFromParcel( Parcel in )
		{
			return new ItunesterritoryDataModel();
		}

		public ItunesterritoryDataModel[] newArray( int size )
		{
			return new ItunesterritoryDataModel[size];
		}
	};
}
