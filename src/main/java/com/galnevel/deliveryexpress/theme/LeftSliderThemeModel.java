package com.galnevel.deliveryexpress.theme;

import java.io.Serializable;

/**
 * Colours of the left slider ("left_bar" in the theme). Hex strings with no leading "#"; the
 * defaults are the parser's.
 */
public class LeftSliderThemeModel implements Serializable {
    /**
     * Used as is when the theme gives no left_bar background; like every value here, it has no
     * leading "#".
     */
    private String backGroundColor = "eee";
    private String textColor = "000";

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        // Stored as given, with no check that it is a hex string.
        this.backGroundColor = backGroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
