package com.galnevel.sections.wallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One wallet section as listed under "Settings" / "Labels" of a wallet tab: its label and
 * description, its icon, the numeric action code (kept as a string) that picks the screen it
 * opens, and the images shown for it.
 */
public class WalletSectionsDataModel {

    @Expose
    @SerializedName(value = "label")
    private String label;
    @Expose
    @SerializedName(value = "description")
    private String description;
    @Expose
    @SerializedName(value = "icon")
    private String icon;
    /**
     * Kept as the raw string; callers compare or parse it themselves, so a non-numeric value isn't
     * caught here.
     */
    @Expose
    @SerializedName(value = "action")
    private String action;
    /**
     * Null when the key is absent, not an empty list.
     */
    @Expose
    @SerializedName(value = "imagesURL")
    private List<String> imagesURL;

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public List<String> getImagesURL() {
        return imagesURL;
    }
}
