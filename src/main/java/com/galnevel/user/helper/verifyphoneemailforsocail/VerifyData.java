/*
 * Maps the integer flags under the JSON keys merged and existing; these Integer fields stay null
 * when a key is missing.
 */
package com.galnevel.user.helper.verifyphoneemailforsocail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyData {

@SerializedName("merged")
@Expose
public Integer canBeMerged;
@SerializedName("existing")
@Expose
public Integer isExistingUser;

}
