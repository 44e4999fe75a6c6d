/*
 * A Serializable holder for an accent colour and the text colour drawn on it, stored as hex
 * strings without a leading '#'. Both default to white, so the pair is unreadable until at least
 * one is set.
 */
package com.galnevel.deliveryexpress.theme;

import java.io.Serializable;

public class AccentThemeModel implements Serializable {
    private String accentColor = "ffffff";
    private String accentTextColor = "ffffff";

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getAccentTextColor() {
        return accentTextColor;
    }

    public void setAccentTextColor(String accentTextColor) {
        this.accentTextColor = accentTextColor;
    }
}
