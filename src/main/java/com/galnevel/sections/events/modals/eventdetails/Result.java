/*
 * Holds the result object of the event details response: the status and message strings, plus the
 * event parsed from its data key.
 */
package com.galnevel.sections.events.modals.eventdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modal For Result Tag
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Result {
	@SerializedName("status")
	@Expose
	public String status;
	@SerializedName("message")
	@Expose
	public String message;
	@SerializedName("data")
	@Expose
	public EventDetails eventDetails;
}
