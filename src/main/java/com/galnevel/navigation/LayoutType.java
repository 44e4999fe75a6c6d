/*
 * Names the navigation layouts compared against AppConstants.LAYOUT_TYPE.
 */
package com.galnevel.navigation;

public enum LayoutType {
    DEFAULT,
    LEFT_SLIDER,
    DOUBLE_BOTTOM_BAR,
    SINGLE_BOTTOM_SCROLL,
    TOP_DOUBLE_BAR
}
