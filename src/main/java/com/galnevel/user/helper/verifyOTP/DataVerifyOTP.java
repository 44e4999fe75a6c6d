/*
 * Gson target for the data part of an OTP verification reply: a signup status code and the fan
 * record.
 */
package com.galnevel.user.helper.verifyOTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataVerifyOTP {

@SerializedName("signup_status")
@Expose
public Integer signup_status;
@SerializedName("fan_data")
@Expose
public FanModel fanModel;

}
