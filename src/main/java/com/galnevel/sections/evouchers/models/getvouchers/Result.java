/*
 * Gson model of the voucher-list "result" object: a status code, a message, and the "data" holder
 * containing the voucher list.
 */
package com.galnevel.sections.evouchers.models.getvouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public VouchersData data;

}
