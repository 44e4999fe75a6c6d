package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * One opening interval (start and end time) of a location, shown in the timing table.
 */
@SuppressWarnings("serial")
public class LocationTiming implements Serializable
{
	/**
	 * Both times are kept as text exactly as received. Nothing here parses them or checks that the
	 * end comes after the start.
	 */
	private String startTime;
	private String endTime;

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime( String startTime )
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime( String endTime )
	{
		this.endTime = endTime;
	}
}
