/*
 * Result block of an OTP verification reply: payload, message and numeric status; Gson leaves any
 * absent field null.
 */
package com.galnevel.user.helper.verifyOTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

@SerializedName("data")
@Expose
public DataVerifyOTP dataVerifyOTP;
@SerializedName("message")
@Expose
public String message;
@SerializedName("status")
@Expose
public Integer status;

}
