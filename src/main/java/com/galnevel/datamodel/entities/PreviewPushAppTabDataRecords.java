package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * A record of an app tab that a preview push can link to (id and name).
 */
@SuppressWarnings("serial")
public class PreviewPushAppTabDataRecords implements Serializable
{
	/**
	 * Both values stay text as received. The id is not parsed into a number here.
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
