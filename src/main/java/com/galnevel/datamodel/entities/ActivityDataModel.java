/*
 * Plain Java-serializable holder for one point-earning activity, filled and read through its
 * setters and getters; it has no Parcelable support, unlike the tab models beside it.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * A wallet activity that earns points (check-in, post, photo ...).
 */
@SuppressWarnings("serial")
public class ActivityDataModel implements Serializable
{
	private String activityId;
	private String name;
	private String type;
	/**
	 * Kept as text; callers must parse it before doing arithmetic.
	 */
	private String points;

	public String getActivityId()
	{
		return activityId;
	}

	public void setActivityId( String activityId )
	{
		this.activityId = activityId;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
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
