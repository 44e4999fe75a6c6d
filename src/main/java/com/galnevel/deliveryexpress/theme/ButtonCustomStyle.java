/*
 * Plain holder for a button's fill colour and its text and heading-text colours, kept as hex
 * strings without '#'.
 */
package com.galnevel.deliveryexpress.theme;

public class ButtonCustomStyle {

    /**
     * The defaults use three-digit shorthand hex, unlike the six-digit defaults in the other theme
     * models, so a parser that handles only six digits will reject them.
     */
    private String text_color = "000";
    private String color = "eee";
    private String heading_text_color = "000";

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getHeading_text_color() {
        return heading_text_color;
    }

    public void setHeading_text_color(String heading_text_color) {
        this.heading_text_color = heading_text_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
