/*
 * Gson target pairing an Integer status and a message with voucher details under "data" and
 * SectionData identifiers under "section_data". Any absent key leaves its field null.
 */
package com.galnevel.sections.evouchers.models.getredeemcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.evouchers.models.SectionData;
import com.galnevel.sections.evouchers.models.getvoucherbyid.VoucherDetails;

public class Result {
    @Expose
    @SerializedName("data")
    public VoucherDetails data;

    @Expose
    @SerializedName("section_data")
    public SectionData sectionData;

    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("message")
    public String message;
}
