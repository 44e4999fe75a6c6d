/*
 * Top-level Gson target. Its "result" field resolves to this package's Result, not the history
 * Result.
 */
package com.galnevel.sections.evouchers.models.getredeemcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoEVoucherRedeem {
    @Expose
    @SerializedName("result")
    public Result result;
}
