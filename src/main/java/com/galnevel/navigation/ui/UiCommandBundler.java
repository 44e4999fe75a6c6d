/*
 * Static helpers that write navigation UI commands into a Bundle under the keys
 * NavigationUICommand.applyBundle reads. Each show or hide helper stores its own key and removes
 * the opposite one, so the latest call decides; the remaining helpers only put a value. Every
 * helper throws NullPointerException on a null Bundle and returns the same Bundle for chaining.
 */
package com.galnevel.navigation.ui;

import android.os.Bundle;

import com.galnevel.datamodel.entities.HomeTabData;

import lombok.NonNull;

public class UiCommandBundler {

    //Putting command entries in bundle
    public static Bundle hideTopBar(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putBoolean("bundle_ui_command_hide_top_bar", true);
        // Removing the show key lets a later hide override an earlier show in the same Bundle.
        bundle.remove("ui_command_show_top_bar");
        return bundle;
    }

    public static Bundle showTopBar(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putBoolean("ui_command_show_top_bar", true);
        bundle.remove("bundle_ui_command_hide_top_bar");
        return bundle;
    }

    public static Bundle hideMenuIcon(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putBoolean("bundle_ui_command_hide_menu_icon", true);
        bundle.remove("ui_command_show_menu_icon");
        return bundle;
    }

    public static Bundle showMenuIcon(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putBoolean("ui_command_show_menu_icon", true);
        bundle.remove("bundle_ui_command_hide_menu_icon");
        return bundle;
    }

    public static Bundle showBoxBelowTopBar(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putBoolean("ui_command_show_box_below_topbar", true);
        bundle.remove("bundle_ui_command_hide_box_below_topbar");
        return bundle;
    }

    /**
     * Only the show helper exists for the right icon; applyBundle still honors a hide key put in
     * by other code.
     */
    public static Bundle showTopBarRightIcon(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putBoolean("bundle_ui_command_show_topbar_right_icon", true);
        bundle.remove("bundle_ui_command_hide_topbar_right_icon");
        return bundle;
    }

    public static Bundle disableNavigation(@NonNull Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        // Unlike the show and hide pairs, nothing is removed, and no helper here clears this flag.
        bundle.putBoolean("bundle_ui_command_ui_command_disable_navigation", true);
        return bundle;
    }

    public static Bundle setTopBarTitle(@NonNull Bundle bundle, String title) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        // A null or empty title is stored as given, but applyBundle skips it and keeps the earlier
        // title.
        bundle.putString("bundle_ui_command_topbar_title", title);
        return bundle;
    }

    public static Bundle setHomeTabData(@NonNull Bundle bundle, HomeTabData homeTabData) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        // A null HomeTabData is stored too; applyBundle then keeps its current tab data.
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        return bundle;

    }

    public static Bundle setPropertyFragmentName(@NonNull Bundle bundle, String name) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        bundle.putString("PROPERTY_FRAGMENT_NAME", name);
        return bundle;
    }

    public static Bundle addFragmentTransaction(Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");

        // The value is the upper-case "ADD", which applyBundle compares ignoring case.
        bundle.putString("ui_command_fragment_transaction_type", "ADD");

        return bundle;
    }

    public static Bundle hideTopBarTitle(Bundle bundle) {
        if (bundle == null) throw new NullPointerException("Bundle Can Not Be null");
        // Clears the show-title key, so a hide written after a show takes effect. Without a hide
        // key, applyBundle shows the title anyway.
        bundle.putBoolean("bundle_ui_command_hide_top_bar_title", true);
        bundle.remove("bundle_ui_command_show_top_bar_title");

        return bundle;
    }
}
