/*
 * Gson model of a response data object that maps the fan_data JSON key onto fanModel.
 */
package com.galnevel.user.helper.completeaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataCompleteAccount {
    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;
}
