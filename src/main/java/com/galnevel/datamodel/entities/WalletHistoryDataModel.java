package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * One entry of the wallet points history; Gson fills it from the history reply, so the
 * field names are the JSON keys. type 3 is a gift code, which stays unused while used is 0.
 */
@SuppressWarnings("serial")
public class WalletHistoryDataModel implements Serializable
{
	private String code;
	private String created;
	private String description;
	private String label;
	private String location;
	/**
	 * points arrives as text and is not converted to a number here.
	 */
	private String points;
	private int type;
	/**
	 * used has a getter but no setter. Gson fills the field directly by reflection, so outside
	 * JSON parsing it stays 0, which leaves a type 3 code counted as unused.
	 */
	private int used;

	public String getCode()
	{
		return code;
	}

	public void setCode( String code )
	{
		this.code = code;
	}

	public String getCreated()
	{
		return created;
	}

	public void setCreated( String created )
	{
		this.created = created;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation( String location )
	{
		this.location = location;
	}

	public String getPoints()
	{
		return points;
	}

	public void setPoints( String points )
	{
		this.points = points;
	}

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public int getUsed()
	{
		return used;
	}
}
