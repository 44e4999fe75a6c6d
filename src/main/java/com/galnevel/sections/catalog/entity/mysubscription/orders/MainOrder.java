package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The catalog order a subscription order was pushed as ("Order"); status is the numeric order
 * status code as text.
 */
public class MainOrder implements Serializable {

    /**
     * Serializable so it can travel in a Bundle or Intent. The status is a code kept as text.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
