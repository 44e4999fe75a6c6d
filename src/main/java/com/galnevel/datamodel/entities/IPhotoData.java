/*
 * Contract for parcelable items exposing a section and a type code.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcelable;

public interface IPhotoData extends Parcelable, ITypeData {
	public int getSection();

	@Override
	public int getType();
}
