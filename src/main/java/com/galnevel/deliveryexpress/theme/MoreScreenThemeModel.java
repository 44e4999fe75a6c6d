/*
 * More-screen theme: adds an icon colour, a hex string without '#' that defaults to white, to the
 * inherited text styling.
 */
package com.galnevel.deliveryexpress.theme;

public class MoreScreenThemeModel extends TextStyleModel {
    private String iconcolor = "ffffff";

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }
}
