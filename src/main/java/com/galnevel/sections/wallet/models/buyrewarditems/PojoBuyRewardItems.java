/*
 * Gson root of the buy-reward response; the "result" key holds status, message and bought item.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoBuyRewardItems {

    @Expose
    @SerializedName(value = "result")
    public Result result;


}
