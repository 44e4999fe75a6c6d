/*
 * Gson wrapper for the single-voucher response: its one field takes the JSON "result" object.
 */
package com.galnevel.sections.evouchers.models.getvoucherbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVoucherDetail {

    @SerializedName("result")
    @Expose
    public Result result;

}
