/*
 * Gson payload of a password verification reply, carrying only the fan record found under
 * fan_data.
 */
package com.galnevel.user.helper.verifypassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataVerifyPassword {

@SerializedName("fan_data")
@Expose
public FanModel fanModel;

}
