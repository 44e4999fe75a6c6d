/*
 * Root Gson model whose result JSON key is parsed into the Result class of this package.
 */
package com.galnevel.user.helper.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoForgotPassword {
    @SerializedName("result")
    @Expose
    public Result result;
}
