/*
 * Gson model of a data object. user_exists, is_password_set and signup_status are Integers that
 * stay null when their keys are absent, fan_data becomes a FanModel, and action and txn_id are
 * read as strings.
 */
package com.galnevel.user.helper.validateuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataValidateUser {
    @SerializedName("user_exists")
    @Expose
    public Integer user_exists;

    @SerializedName("is_password_set")
    @Expose
    public Integer is_password_set;

    @SerializedName("signup_status")
    @Expose
    public Integer signup_status;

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
