/*
 * Gson model of a data object that holds the action string and the txn_id value as txnID.
 */
package com.galnevel.user.helper.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataForgotPassword {
    @SerializedName("action")
    @Expose
    public String action;

    @SerializedName("txn_id")
    @Expose
    public String txnID;
}
