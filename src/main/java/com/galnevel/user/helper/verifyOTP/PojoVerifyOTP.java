/*
 * Top-level Gson wrapper for an OTP verification reply, holding its result object.
 */
package com.galnevel.user.helper.verifyOTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVerifyOTP {

@SerializedName("result")
@Expose
public Result result;

}
