/*
 * Gson model of "data": holds the "vouchers" array, and the list stays null when that key is
 * absent.
 */
package com.galnevel.sections.evouchers.models.getvouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VouchersData {

    @SerializedName("vouchers")
    @Expose
    public List<Voucher> vouchers = null;

}
