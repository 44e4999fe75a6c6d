package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This entity provides a wrapper support for server response
 * result when it consists of array of object
 *
 */

public class ResponseArrayData {

    /**
     * Gson fills this from the "result" key; the field is null when the response has no such key,
     * so callers must check before reading the array.
     */
    @SerializedName("result")
    @Expose
    private ResultWithArrayData result;
    /**
     * Response <Array>
     */
    public ResultWithArrayData getResult() {
        return result;
    }
    /**
     * set response as <Array> in response
     */
    public void setResult(ResultWithArrayData result) {
        this.result = result;
    }

}
