/*
 * Builds a read-only catalog colour theme from a theme JSON object. getCatalogTheme starts from
 * built-in defaults, then replaces each colour for which "all.colorstheme" or "catalog.checkout"
 * has a non-empty value, adding a '#' prefix. Because the constructor is private and there are no
 * setters, this factory is the only way to get an instance, and its fields are set only inside it.
 * The nested Checkout holds the button colours used on the checkout screen.
 */
package com.galnevel.deliveryexpress.theme;

import com.galnevel.utilities.SnapTextUtil;

import org.json.JSONObject;

public class CatalogThemEntity {

    private Checkout checkout;
    /**
     * Theme Object elements
     */
    private String primary_color = "#1e7fa9";
    /**
     * Unlike the other theme models, these defaults already include '#', so the getters return
     * strings ready for colour parsing.
     */
    private String secondary_color = "#c95d1c";
    private String tertiary_color = "#ffffff";
    private String primary_text_color = "#555555";
    private String secondary_text_color = "#ffffff";
    private String primary_button_color = "#c95d1c";
    private String secondary_button_color = "#2d2d2d";
    private String tertiary_button_color = "#c95d1c";
    private String list_item_color_even = "#fafafa";
    private String list_item_color_odd = "#ffffff";


    /**
     * Creates the Checkout up front, so getCheckoutTheme never returns null, even when parsing
     * fails early.
     */
    private CatalogThemEntity() {
        checkout = new Checkout();
    }

    public Checkout getCheckoutTheme() {
        return checkout;
    }

    public String getPrimaryColor() {
        return primary_color;
    }

    public String getSecondaryColor() {
        return secondary_color;
    }

    public String getTertiaryColor() {
        return tertiary_color;
    }

    public String getPrimaryTextColor() {
        return primary_text_color;
    }

    public String getSecondaryTextColor() {
        return secondary_text_color;
    }

    public String getPrimaryButtonColor() {
        return primary_button_color;
    }

    public String getSecondaryButtonColor() {
        return secondary_button_color;
    }

    public String getTertiaryButtonColor() {
        return tertiary_button_color;
    }

    public String getListItemColorEven() {
        return list_item_color_even;
    }

    public String getListItemColorOdd() {
        return list_item_color_odd;
    }

    /**
     * Has no setters; its private fields are written only by getCatalogTheme in the enclosing
     * class, which Java allows.
     */
    public static class Checkout {
        private String primary_button_text_color = "#555555";
        private String secondary_button_text_color = "#ffffff";
        private String primary_button_color = "#c95d1c";
        private String secondary_button_color = "#2d2d2d";

        public String getPrimaryButtonTextColor() {
            return primary_button_text_color;
        }

        public String getSecondaryButtonTextColor() {
            return secondary_button_text_color;
        }

        public String getPrimaryButtonColor() {
            return primary_button_color;
        }

        public String getSecondaryButtonColor() {
            return secondary_button_color;
        }

    }

    /**
     * Returns a theme in every case, never null. Parsing problems are swallowed, and the result
     * then keeps the defaults for every field not yet set.
     */
    public static CatalogThemEntity getCatalogTheme(JSONObject themeJson) {
        CatalogThemEntity theme = new CatalogThemEntity();
        try {
            // Both objects are fetched before any colour is applied. getJSONObject throws when a
            // key is missing, so if "catalog" or "checkout" is absent, the colorstheme values are
            // skipped too and the theme is all defaults. A null themeJson ends the same way.
            JSONObject checkoutObj = themeJson.getJSONObject("catalog").getJSONObject("checkout");
            JSONObject colorsTheme = themeJson.getJSONObject("all").getJSONObject("colorstheme");

            if (colorsTheme != null) {
                // optString returns an empty string for a missing key, so this guard keeps the
                // default. A present value gets the '#' prefix; for example "ff0000" becomes
                // "#ff0000".
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("primary_color"))) {
                    theme.primary_color = "#" + colorsTheme.optString("primary_color", "1e7fa9");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("secondary_color"))) {
                    theme.secondary_color = "#" + colorsTheme.optString("secondary_color", "c95d1c");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("tertiary_color"))) {
                    theme.tertiary_color = "#" + colorsTheme.optString("tertiary_color", "ffffff");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("primary_text_color"))) {
                    theme.primary_text_color = "#" + colorsTheme.optString("primary_text_color", "555555");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("secondary_text_color"))) {
                    theme.secondary_text_color = "#" + colorsTheme.optString("secondary_text_color", "ffffff");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("primary_button_color"))) {
                    theme.primary_button_color = "#" + colorsTheme.optString("primary_button_color", "c95d1c");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("secondary_button_color"))) {
                    theme.secondary_button_color = "#" + colorsTheme.optString("secondary_button_color", "2d2d2d");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("tertiary_button_color"))) {
                    theme.tertiary_button_color = "#" + colorsTheme.optString("tertiary_button_color", "c95d1c");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("list_item_color_even"))) {
                    theme.list_item_color_even = "#" + colorsTheme.optString("list_item_color_even", "fafafa");
                }
                if (!SnapTextUtil.isEmpty(colorsTheme.optString("list_item_color_odd"))) {
                    theme.list_item_color_odd = "#" + colorsTheme.optString("list_item_color_odd", "ffffff");
                }
            }

            if (checkoutObj != null) {
                // Writes into the Checkout made by the constructor, so any checkout colour not set
                // keeps its default.
                Checkout checkout = theme.getCheckoutTheme();

                if (!SnapTextUtil.isEmpty(checkoutObj.optString("primary_button_color"))) {
                    checkout.primary_button_color = "#" + checkoutObj.optString("primary_button_color", "c95d1c");
                }
                if (!SnapTextUtil.isEmpty(checkoutObj.optString("primary_button_text_color"))) {
                    checkout.primary_button_text_color = "#" + checkoutObj.optString("primary_button_text_color", "555555");
                }
                if (!SnapTextUtil.isEmpty(checkoutObj.optString("secondary_button_color"))) {
                    checkout.secondary_button_color = "#" + checkoutObj.optString("secondary_button_color", "2d2d2d");
                }
                if (!SnapTextUtil.isEmpty(checkoutObj.optString("secondary_button_text_color"))) {
                    checkout.secondary_button_text_color = "#" + checkoutObj.optString("secondary_button_text_color", "ffffff");
                }

            }

        } catch (Exception ignored) {
        }

        // Any colour set before an exception stays in place; all the rest keep their defaults.
        return theme;
    }
}
