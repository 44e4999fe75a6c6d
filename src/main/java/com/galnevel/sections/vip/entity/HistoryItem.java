package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One availed VIP privilege (privileges_history.json, privilege_details_history.json): the
 * privilege it belongs to and when, where and under which transaction it was availed.
 */
public class HistoryItem implements Serializable {

    /**
     * The privilege's id; it is sent back as privilege_id to page that privilege's history.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("privilege_name")
    @Expose
    private String privilegeName;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Date and time the privilege was availed, in the server's format (read by Utility.convertDate).
     */
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("transaction_id")
    @Expose
    private String txnID;
    @SerializedName("location_name")
    @Expose
    private String location_name;

    public String getId() {
        return id;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreated() {
        return created;
    }

    public String getTxnID() {
        return txnID;
    }

    public String getLocation_name() {
        return location_name;
    }
}
