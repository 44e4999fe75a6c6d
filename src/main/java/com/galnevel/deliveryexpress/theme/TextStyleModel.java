/*
 * An abstract, Serializable base with shared text styling: background colour, text colour, font
 * name and size, each with a default. The top bar, bottom bar and more-screen models extend it, so
 * they all inherit these fields.
 */
package com.galnevel.deliveryexpress.theme;

import java.io.Serializable;

public abstract class TextStyleModel implements Serializable {
    /**
     * Colours are hex strings without '#', in the same form as the subclasses use.
     */
    private String text_background_color = "eeeeee";
    private String text_color = "000000";
    private String font = "Helvetica";
    /**
     * The size is held as a string such as "14", so callers must parse it and choose a unit
     * themselves.
     */
    private String text_size = "14";

    public String getText_background_color() {
        return text_background_color;
    }

    public void setText_background_color(String text_background_color) {
        this.text_background_color = text_background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getText_size() {
        return text_size;
    }

    public void setText_size(String text_size) {
        this.text_size = text_size;
    }
}
