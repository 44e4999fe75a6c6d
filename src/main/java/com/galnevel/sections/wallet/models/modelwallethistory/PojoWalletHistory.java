/*
 * Gson root of the wallet history response; the "result" key holds status and entries.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoWalletHistory {

    @Expose
    @SerializedName(value = "result")
    public Result result;


}
