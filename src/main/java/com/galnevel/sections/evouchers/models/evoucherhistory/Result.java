/*
 * Pairs the response status with the voucher list. Because status is an Integer, a missing key
 * gives null rather than zero.
 */
package com.galnevel.sections.evouchers.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("data")
    public EvoucherHistoryData data;

    @Expose
    @SerializedName("status")
    public Integer status;
}
