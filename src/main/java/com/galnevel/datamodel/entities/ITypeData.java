package com.galnevel.datamodel.entities;

/**
 * Row data shown through TypeDataAdapter; the type code tells the binders and the photo viewer
 * which model an item is.
 */
public interface ITypeData {
	/**
	 * The code must differ between models, because it is what tells them apart.
	 */
	public int getType();
}
