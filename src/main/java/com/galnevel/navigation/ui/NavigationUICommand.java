/*
 * Holds the screen-level UI settings a navigation step applies: top bar visibility and title, menu
 * icon, box below the top bar, the selected HomeTabData, a fragment name, and whether the fragment
 * transaction is an add. An instance starts from field defaults or a static factory and is then
 * adjusted by applyBundle, which reads the keys UiCommandBundler writes. Being Parcelable, it can
 * be stored in a Bundle and rebuilt through CREATOR.
 */
package com.galnevel.navigation.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.SnapTextUtil;

public class NavigationUICommand implements Parcelable {

    /**
     * Defaults hold for any setting a factory or applyBundle leaves unchanged: top bar and title
     * shown, navigation applicable, and everything else off or empty.
     */
    private boolean showMenuIcon = false;
    private String topBarTitle = "";
    private boolean showBoxBelowTopBar = false;
    private boolean navigationApplicable = true;
    private boolean showTopBar = true;
    private boolean showTopBarTitle = true;
    private boolean showTopBarRightButton = false;
    private HomeTabData homeTabData = null;
    private String propertyFragmentName = null;
    private boolean performAddTransaction = false;

    public boolean getShowMenuIcon() {
        return showMenuIcon;
    }

    public String getTopBarTitle() {
        return topBarTitle;
    }

    public boolean getShowBoxBelowTopBar() {
        return showBoxBelowTopBar;
    }

    public boolean getNavigationApplicable() {
        return navigationApplicable;
    }

    public boolean getShowTopBar() {
        return showTopBar;
    }

    public boolean getShowTopBarTitle() {
        return showTopBarTitle;
    }

    public boolean getShowTopBarRightButton() {
        return showTopBarRightButton;
    }

    /**
     * No command opens the navigation panel along with its screen, so showing a screen closes it.
     */
    public boolean isShowNavigationBar() {
        return false;
    }

    public HomeTabData getHomeTabData() {
        return homeTabData;
    }

    public String getPropertyFragmentName() {
        return propertyFragmentName;
    }

    public boolean getPerformAddTransaction()
    {
        return performAddTransaction;
    }

    /**
     * Sets the top bar title with the menu icon shown; other settings keep their defaults.
     */
    public static NavigationUICommand createWithMenuTitle(String title) {
        NavigationUICommand command = new NavigationUICommand();
        command.topBarTitle = title;
        command.showMenuIcon = true;
        return command;
    }

    public static NavigationUICommand createWithTitle(String title) {
        NavigationUICommand command = new NavigationUICommand();
        command.topBarTitle = title;
        command.showMenuIcon = false;
        return command;
    }

    /**
     * Only navigationApplicable changes, so the title stays empty and the top bar stays shown.
     */
    public static NavigationUICommand createNotNavigable() {
        NavigationUICommand command = new NavigationUICommand();
        command.navigationApplicable = false;
        return command;
    }

    public NavigationUICommand applyBundle(Bundle bundle) {
        // A null bundle leaves the command unchanged.
        if (bundle == null) return this;

        // Each hide key is read before its show key, so if both are present the show key wins. An
        // absent key reads as false and keeps the current value. UiCommandBundler removes the
        // opposite key, so normally only one of each pair is set.
        if (bundle.getBoolean("bundle_ui_command_hide_menu_icon")) {
            this.showMenuIcon = false;
        }
        if (bundle.getBoolean("ui_command_show_menu_icon")) {

            this.showMenuIcon = true;

        }

        if (bundle.getBoolean("bundle_ui_command_hide_box_below_topbar")) {

            this.showBoxBelowTopBar = false;

        }

        if (bundle.getBoolean("ui_command_show_box_below_topbar")) {

            this.showBoxBelowTopBar = true;

        }


        if (bundle.getBoolean("bundle_ui_command_hide_top_bar")) {

            this.showTopBar = false;

        }

        if (bundle.getBoolean("ui_command_show_top_bar")) {

            this.showTopBar = true;

        }

        if (bundle.getBoolean("bundle_ui_command_hide_topbar_right_icon")) {

            this.showTopBarRightButton = false;

        }

        if (bundle.getBoolean("bundle_ui_command_show_topbar_right_icon")) {

            this.showTopBarRightButton = true;

        }

        // Unlike the other flags, the title flag is reset to shown whenever the hide key is
        // absent, so an earlier hide does not survive another applyBundle.
        if (bundle.getBoolean("bundle_ui_command_hide_top_bar_title")) {

            this.showTopBarTitle = false;

        }else {
            this.showTopBarTitle = true;
        }

        if (bundle.getBoolean("bundle_ui_command_show_top_bar_title")) {

            this.showTopBarTitle = true;

        }

        // Tab data, title and fragment name are replaced only when the bundle carries a value; a
        // missing or empty one keeps the current setting.
        if (bundle.getParcelable("HOME_TAB_DATA") != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        if (!SnapTextUtil.isEmpty(bundle.getString("bundle_ui_command_topbar_title"))) {
            topBarTitle = bundle.getString("bundle_ui_command_topbar_title");
        }

        if (!SnapTextUtil.isEmpty(bundle.getString("PROPERTY_FRAGMENT_NAME"))) {
            propertyFragmentName = bundle.getString("PROPERTY_FRAGMENT_NAME");
        }

        if (!SnapTextUtil.isEmpty(bundle.getString("ui_command_fragment_transaction_type"))) {
           // The type is compared ignoring case, so the "ADD" written by
           // UiCommandBundler.addFragmentTransaction matches. Any other or missing value resets
           // this to false.
           if (bundle.getString("ui_command_fragment_transaction_type").equalsIgnoreCase("add")){
                performAddTransaction = true;
           }else
               performAddTransaction = false;
        } else {
            performAddTransaction = false;
        }

        return this;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    protected NavigationUICommand(Parcel parcel) {

        showMenuIcon = parcel.readByte() != 0;
        topBarTitle = parcel.readString();
        showBoxBelowTopBar = parcel.readByte() != 0;
        navigationApplicable = parcel.readByte() != 0;
        showTopBar = parcel.readByte() != 0;
        showTopBarTitle = parcel.readByte() != 0;
        showTopBarRightButton = parcel.readByte() != 0;
        // readValue also restores a null homeTabData written by writeValue.
        homeTabData = (HomeTabData) parcel.readValue(HomeTabData.class.getClassLoader());
        propertyFragmentName = parcel.readString();
        performAddTransaction = parcel.readByte() != 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (showMenuIcon ? 1 : 0));
        dest.writeString(topBarTitle);
        dest.writeByte((byte) (showBoxBelowTopBar ? 1 : 0));
        dest.writeByte((byte) (navigationApplicable ? 1 : 0));
        dest.writeByte((byte) (showTopBar ? 1 : 0));
        dest.writeByte((byte) (showTopBarTitle ? 1 : 0));
        dest.writeByte((byte) (showTopBarRightButton ? 1 : 0));
        dest.writeValue(homeTabData);
        dest.writeString(propertyFragmentName);
        dest.writeByte((byte) (performAddTransaction ? 1 : 0));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigationUICommand> CREATOR = new Creator<NavigationUICommand>() {
        @Override
        public NavigationUICommand createFromParcel(Parcel in) {
            return new NavigationUICommand(in);
        }

        @Override
        public NavigationUICommand[] newArray(int size) {
            return new NavigationUICommand[size];
        }
    };

    public NavigationUICommand() {
    }

    @Override
    public String toString() {
        return "NavigationUICommand(showMenuIcon=" + this.getShowMenuIcon() + ", topBarTitle=" + this.getTopBarTitle() + ", showBoxBelowTopBar=" + this.getShowBoxBelowTopBar() + ", navigationApplicable=" + this.getNavigationApplicable() + ", showTopBar=" + this.getShowTopBar() + ", showTopBarTitle=" + this.getShowTopBarTitle() + ", showTopBarRightButton=" + this.getShowTopBarRightButton() + ", homeTabData=" + this.getHomeTabData() + ", propertyFragmentName=" + this.getPropertyFragmentName() + ", performAddTransaction=" + this.getPerformAddTransaction() + ")";
    }
}
