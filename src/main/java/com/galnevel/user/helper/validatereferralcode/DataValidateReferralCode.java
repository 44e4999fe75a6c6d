/*
 * Gson model that reads is_valid as an Integer and parses reference_detail into ReferenceDetail,
 * each null when its key is missing.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataValidateReferralCode {
    @SerializedName("is_valid")
    @Expose
    public Integer is_valid;

    @SerializedName("reference_detail")
    @Expose
    public ReferenceDetail referenceDetail;

}
