package com.galnevel.storelogin.modals;

import com.google.gson.annotations.SerializedName;

/**
 * A notification filter the backend offers (parsed with Gson): the action code sent back in the
 * "action" header ("1" means no filter) and its menu label.
 */
public class NotificationFiltersModel {
    /**
     * A string, so compare it with "1" as text, not as a number.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("label")
    private String label;

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
