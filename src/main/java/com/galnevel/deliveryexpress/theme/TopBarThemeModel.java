/*
 * Top-bar theme: adds a background colour to the inherited text styling. Repeating Serializable
 * here adds nothing, because the superclass already implements it.
 */
package com.galnevel.deliveryexpress.theme;

import java.io.Serializable;

public class TopBarThemeModel extends TextStyleModel implements Serializable {

    /**
     * Defaults to white, while the bottom bar defaults to "eeeeee", so the two bars differ unless
     * the theme sets them.
     */
    private String background_color = "ffffff";

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }
}
