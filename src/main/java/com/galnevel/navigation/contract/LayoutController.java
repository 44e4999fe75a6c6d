/*
 * Contract for installing a layout on the activity and exposing its top bar.
 */
package com.galnevel.navigation.contract;

public interface LayoutController {

    void initLayout();

    TopbarHandle getTopbar();

}
