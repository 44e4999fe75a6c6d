/*
 * Root Gson model whose result JSON key is parsed into the Result class of this package.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoValidateReferralCode {
    @SerializedName("result")
    @Expose
    public Result result;
}
