/*
 * Top-level Gson wrapper for a password verification reply, holding its result block.
 */
package com.galnevel.user.helper.verifypassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVerifyPassword {

@SerializedName("result")
@Expose
public Result result;

}
