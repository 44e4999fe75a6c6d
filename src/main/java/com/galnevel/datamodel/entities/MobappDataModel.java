/*
 * Holds one app record as plain fields that are filled through setters. It implements only
 * Serializable, not Parcelable.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * The app record itself ("Mobapp"): owner, category and whether its account is delinquent.
 */
@SuppressWarnings("serial")
public class MobappDataModel implements Serializable
{
	private int id;
	private int user_id;
	private int category_id;
	/**
	 * A new instance leaves every field at its default, so this stays false until setDelinquent is
	 * called.
	 */
	private boolean delinquent;

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public void setUser_id( int user_id )
	{
		this.user_id = user_id;
	}

	public int getCategory_id()
	{
		return category_id;
	}

	public void setCategory_id( int category_id )
	{
		this.category_id = category_id;
	}

	public boolean isDelinquent()
	{
		return delinquent;
	}

	public void setDelinquent( boolean delinquent )
	{
		this.delinquent = delinquent;
	}
}
