/*
 * Gson model of the wallet history "result"; its status comes from the string key "status_code".
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @Expose
    @SerializedName(value = "message")
    public String message;
    @Expose
    @SerializedName(value = "status_code")
    public String status_code;
    /**
     * Stays null when "data" is absent, so callers must check before iterating.
     */
    @Expose
    @SerializedName(value = "data")
    public List<WalletHistoryData> alWalletHistoryData = null;

}
