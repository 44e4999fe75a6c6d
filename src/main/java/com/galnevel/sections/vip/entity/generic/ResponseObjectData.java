package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This entity provides a wrapper support for server response
 * result when it consists of single object
 *
 */

public class ResponseObjectData {

    /**
     * Same "result" key as the array and no-data wrappers; only the declared type decides which
     * result shape Gson builds.
     */
    @SerializedName("result")
    @Expose
    private ResultWithObjectData result;
    /**
     * Response <Single Object>
     */
    public ResultWithObjectData getResult() {
        return result;
    }
    /**
     * set response as <Single Object> in response
     */
    public void setResult(ResultWithObjectData result) {
        this.result = result;
    }

}
