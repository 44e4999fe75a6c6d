package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * A fan group that a preview push can be sent to (id and name).
 */
@SuppressWarnings("serial")
public class PreviewPushGroupsData implements Serializable
{
	/**
	 * The group id is kept as text exactly as received and is not parsed here.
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
