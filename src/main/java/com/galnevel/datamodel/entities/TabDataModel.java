package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * The feature ("Tab") behind an app tab: its id, name, icon and whether the section is shown.
 * Gson fills it from the "Tab" object too, so the field names are the JSON keys.
 */
@SuppressWarnings("serial")
public class TabDataModel implements Serializable
{
	/**
	 * Gson maps these field names directly to JSON keys, so renaming any of them leaves it unset.
	 */
	private int id;
	private String tabName;
	private String icon;
	/**
	 * show_section is kept as text, not a boolean. The JSON value is stored unchanged, and any
	 * test of it happens elsewhere.
	 */
	private String show_section;

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getTabName()
	{
		return tabName;
	}

	public void setTabName( String tabName )
	{
		this.tabName = tabName;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon( String icon )
	{
		this.icon = icon;
	}

	public String getShow_section()
	{
		return show_section;
	}

	public void setShow_section( String show_section )
	{
		this.show_section = show_section;
	}
}
