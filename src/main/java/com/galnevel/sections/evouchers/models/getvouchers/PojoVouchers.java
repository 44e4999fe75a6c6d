/*
 * Gson wrapper for the voucher-list response: its one field takes the JSON "result" object.
 */
package com.galnevel.sections.evouchers.models.getvouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVouchers {

    @SerializedName("result")
    @Expose
    public Result result;


}
