/*
 * Result block whose data key maps to VerifyData, plus a message string and an integer status,
 * each null when absent.
 */
package com.galnevel.user.helper.verifyphoneemailforsocail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

@SerializedName("data")
@Expose
public VerifyData data;
@SerializedName("message")
@Expose
public String message;
@SerializedName("status")
@Expose
public Integer status;

}
