/*
 * Gson model holding the firstName and lastName strings of a reference_detail object, whose keys
 * are camelCase unlike the other models.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferenceDetail {
    @SerializedName("firstName")
    @Expose
    public String firstName;

    @SerializedName("lastName")
    @Expose
    public String lastName;
}
