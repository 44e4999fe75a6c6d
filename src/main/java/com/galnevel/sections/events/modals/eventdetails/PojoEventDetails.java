/*
 * Gson target for the event details response, whose result key carries the status, message and
 * event data.
 */
package com.galnevel.sections.events.modals.eventdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO For Event Details Response
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PojoEventDetails {
	@SerializedName("result")
	@Expose
	public Result result;
}
