package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" of a server response that carries only a status (1 is success) and a message.
 */
public class ResultWithNoData {

    /**
     * A missing "status" leaves 0, so the response counts as failed.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
