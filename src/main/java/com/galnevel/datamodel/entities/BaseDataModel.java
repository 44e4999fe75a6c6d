/*
 * Parcelable and Serializable base whose parcel form is empty, so subclasses write every field
 * themselves.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseDataModel implements Parcelable,Serializable
{
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
	}
}
