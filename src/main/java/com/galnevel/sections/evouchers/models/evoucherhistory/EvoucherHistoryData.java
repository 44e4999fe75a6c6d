/*
 * Wraps the "vouchers" JSON array. The list stays null when the key is absent or null.
 */
package com.galnevel.sections.evouchers.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvoucherHistoryData
{
    @Expose
    @SerializedName("vouchers")
    public List<VoucherHistory> listVouchers = null;

}
