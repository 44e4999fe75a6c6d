/*
 * Top-level Gson target whose one "result" key nests the status and the voucher list.
 */
package com.galnevel.sections.evouchers.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoEVoucherHistory {
    @Expose
    @SerializedName("result")
    public Result result;
}
