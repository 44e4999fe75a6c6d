/*
 * Plain Java-serializable holder for one leader board row, built through its setters; it has no
 * Parcelable support.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * One row of the points leader board.
 */
@SuppressWarnings("serial")
public class LeaderBoardDataModel implements Serializable
{
	private String leaderId;
	private String name;
	private String imageUrl;
	/**
	 * Points arrive as text; sort or compare them only after parsing, since string order puts "9"
	 * after "10".
	 */
	private String points;

	public void setLeaderId( String leaderId )
	{
		this.leaderId = leaderId;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl( String imageUrl )
	{
		this.imageUrl = imageUrl;
	}

	public String getPoints()
	{
		return points;
	}

	public void setPoints( String points )
	{
		this.points = points;
	}
}
