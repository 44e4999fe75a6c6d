package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * One onboarding slide from the app settings' "Onboarding" list; Gson fills the fields by
 * name.
 */
@SuppressWarnings("serial")
public class OnBoardingData implements Serializable
{
	/**
	 * Gson matches these field names to JSON keys. Renaming one makes that field stay null after
	 * parsing.
	 */
	private String title;
	private String description;
	private String image;

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage( String image )
	{
		this.image = image;
	}
}
