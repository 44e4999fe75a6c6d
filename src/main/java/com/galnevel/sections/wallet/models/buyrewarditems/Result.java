/*
 * Gson model of the buy-reward "result" object: an Integer status, a message, and the bought item
 * read from "data".
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName(value = "status")
    public Integer status;
    @Expose
    @SerializedName(value = "data")
    public BoughtItemData boughtItemData;
    @Expose
    @SerializedName(value = "message")
    public String message;

}
