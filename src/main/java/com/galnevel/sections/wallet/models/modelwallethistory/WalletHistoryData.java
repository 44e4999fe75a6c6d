/*
 * One element of the wallet history list; the record sits under the "FanPoint" key.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletHistoryData {

    @Expose
    @SerializedName(value = "FanPoint")
    public FanPoint fanPoint;
}
