package com.galnevel.navigation.contract;

import java.util.Observer;

/**
 * What the activity asks of a navigation layout. It observes the selected home tab, so a tab
 * change anywhere moves its highlight.
 */
public interface NavigationController extends Observer {

    /**
     * Sub-screen look: back button instead of the menu button or drawer handle.
     */
    void hideMenuIcon();

    /**
     * Root-screen look: the menu button or drawer handle, no back button.
     */
    void showMenuIcon();

    /**
     * Closes the navigation panel (drawer, tab rows or "More" screen).
     */
    void closeNav();

    /**
     * Opens the same panel that closeNav closes.
     */
    void openNav();

    /**
     * Switches the panel between open and closed.
     */
    void toggleNav();

    /**
     * Highlights the first (home) tab.
     */
    void selectHome();

    /**
     * Highlights the tab with this id.
     */
    void setAppTabSelected(int tabId);

    /**
     * True while the panel is open.
     */
    boolean isNavOpen();
}
