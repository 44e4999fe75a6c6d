package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One VIP privilege offered at a location (get_privilege_list.json). Type 0 is a standard
 * privilege, any other type a premium discount.
 */
public class OfferItem {

    /**
     * String fields stay null when the server omits them.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String offerName;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    /**
     * HTML text shown in the offer detail dialog.
     */
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * A missing "type" key leaves 0, so such an offer counts as a standard privilege, not a
     * premium discount.
     */
    @SerializedName("type")
    @Expose
    private int type;

    public String getId() {
        return id;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
