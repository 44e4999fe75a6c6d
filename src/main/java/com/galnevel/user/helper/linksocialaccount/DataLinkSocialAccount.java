/*
 * Gson model of a data object. user_exists is kept as an Integer, fan_data becomes a FanModel, and
 * action and txn_id arrive as strings, each null when its key is missing.
 */
package com.galnevel.user.helper.linksocialaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataLinkSocialAccount {
    @SerializedName("user_exists")
    @Expose
    public Integer user_exists;

    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;

    @SerializedName("action")
    @Expose
    public String action;

    @SerializedName("txn_id")
    @Expose
    public String txnID;
}
