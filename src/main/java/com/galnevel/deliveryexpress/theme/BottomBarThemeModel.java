/*
 * Bottom-bar theme: adds a background colour and normal and selected icon colours to the text
 * styling it inherits from TextStyleModel.
 */
package com.galnevel.deliveryexpress.theme;

public class BottomBarThemeModel extends TextStyleModel {

    /**
     * Defaults are hex strings without '#', so callers must add the prefix before parsing them as
     * colours.
     */
    private String background_color = "eeeeee";
    private String iconcolor = "ffffff";
    private String selectediconcolor = "000000";


    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public String getSelectediconcolor() {
        return selectediconcolor;
    }

    public void setSelectediconcolor(String selectediconcolor) {
        this.selectediconcolor = selectediconcolor;
    }
}
