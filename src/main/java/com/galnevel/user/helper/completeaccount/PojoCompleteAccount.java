/*
 * Root Gson model whose result JSON key is parsed into the Result class of this package.
 */
package com.galnevel.user.helper.completeaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoCompleteAccount {
    @SerializedName("result")
    @Expose
    public Result result;
}
