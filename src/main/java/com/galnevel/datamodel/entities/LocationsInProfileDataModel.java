package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * A location a fan can pick in the profile form.
 */
@SuppressWarnings("serial")
public class LocationsInProfileDataModel implements Serializable
{
	/**
	 * The id stays a string as received and is not parsed or checked here.
	 */
	private String id;
	private String name;

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}
}
