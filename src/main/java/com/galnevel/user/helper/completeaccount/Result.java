/*
 * Gson result envelope with a numeric status, a message and a data object parsed into
 * DataCompleteAccount; a missing key leaves its field null.
 */
package com.galnevel.user.helper.completeaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("status")
    @Expose
    public Integer status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public DataCompleteAccount dataCompleteAccount;
}
