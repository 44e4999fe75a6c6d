/*
 * Top-level Gson wrapper for the social account check reply, holding its result block under the
 * result key.
 */
package com.galnevel.user.helper.verifyphoneemailforsocail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVerifyPhoneEmailForSocial {

@SerializedName("result")
@Expose
public Result result;

}
