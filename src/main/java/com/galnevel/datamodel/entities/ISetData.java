package com.galnevel.datamodel.entities;

/**
 * A screen that fills its views from the stored app data when asked.
 */
public interface ISetData {
	/**
	 * Takes no arguments; each screen reads the stored data for itself.
	 */
	public void SetData();
}
