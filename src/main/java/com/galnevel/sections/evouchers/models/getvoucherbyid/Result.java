/*
 * Gson model of the single-voucher "result" object: a status code, a message, and the voucher read
 * from the "data" key.
 */
package com.galnevel.sections.evouchers.models.getvoucherbyid;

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
    public VoucherDetails voucherDetails;

}
