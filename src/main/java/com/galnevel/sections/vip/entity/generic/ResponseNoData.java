package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This entity provides a wrapper support for server response
 * result when it consists of no object
 *
 */

public class ResponseNoData {

	/**
	 * Filled from "result" like the other wrappers; only the result object is read here, so a
	 * missing key leaves this null.
	 */
	@SerializedName("result")
	@Expose
	private ResultWithNoData result;
	/**
	 * Response without data
	 */
	public ResultWithNoData getResult() {
		return result;
	}

	/**
	 * set response without data
	 */
	public void setResult(ResultWithNoData result) {
		this.result = result;
	}

}
