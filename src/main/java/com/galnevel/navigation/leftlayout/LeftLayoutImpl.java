/*
 * Drives a left-side navigation drawer for a HolderActivity. initLayout inflates the drawer
 * layout, puts a LeftSideBarView of the app's tabs into the drawer panel and wires the top bar's
 * drawer button to toggleNav. Every other method works on the views initLayout looks up, so
 * initLayout has to run first. As an Observer, this class hears HomeTabData updates and tells the
 * side bar to refresh for the matching tab id.
 */
package com.galnevel.navigation.leftlayout;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.contract.BottomLayoutController;
import com.galnevel.navigation.contract.TopbarHandle;

import java.util.Observable;

public class LeftLayoutImpl implements BottomLayoutController {

    private HolderActivity activity;
    private LinearLayout iconContainer;
    private TopbarLayout topBar;
    private DrawerLayout drawerLayout;
    private LeftSideBarView sideBar;
    private ImageView appDrawerButton;
    /**
     * Set only by openNav and closeNav, so a swipe on the DrawerLayout itself leaves this
     * flag stale.
     */
    private boolean drawerOpen;

    public LeftLayoutImpl(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toggleNav() {
        // Asks the DrawerLayout for its real state instead of reading drawerOpen, so a drawer that
        // was opened or closed by a swipe still toggles correctly.
        if(drawerLayout.isDrawerOpen(iconContainer)) closeNav();
        else openNav();
    }

    @Override
    public void showMenuIcon() {
        topBar.showTopBarImage();
        topBar.showDrawerButton();
    }

    @Override
    public void hideMenuIcon() {
        topBar.showTitle();
        topBar.hideDrawerButton();
    }

    @Override
    public void closeNav() {
        drawerOpen = false;
        drawerLayout.closeDrawer(iconContainer);
    }

    @Override
    public void openNav() {
        drawerOpen = true;
        drawerLayout.openDrawer(iconContainer);
    }

    @Override
    public void initLayout()
    {
        // The content view must be set before the findViewById lookups below, which would
        // otherwise return null.
        activity.setContentView(R.layout.holder_layout_new_left_drawer);
        this.iconContainer = activity.findViewById(R.id.iconContainer);
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        this.topBar = (TopbarLayout) activity.findViewById(R.id.topBar);
        this.sideBar = new LeftSideBarView(activity,activity.app.getNavigationManager().getTabs(),activity.app.getThemeConfig().getBottomBarTheme(),activity.app.getThemeConfig().getLeftSliderTheme());
        // The side bar goes inside iconContainer, which is the same view openNav and closeNav pass
        // to the DrawerLayout as the drawer panel.
        this.iconContainer.addView(sideBar);
        appDrawerButton = (ImageView) activity.findViewById(R.id.appDrawer);
        activity.findViewById(R.id.appDrawer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleNav();
            }
        });
        topBar.setTopBarStyle(activity.app.getThemeConfig().getTopBarTheme());
    }

    @Override
    public TopbarHandle getTopbar()
    {
        return topBar;
    }

    @Override
    public void selectHome()
    {
        // Selects the first tab; when there are no tabs, setItemPosition ignores the call.
        sideBar.setItemPosition(0);
    }

    @Override
    public void setAppTabSelected(int tabId)
    {
        AppLogger.info("LeftLayoutImpl","setAppTabSelected:  implementation pending ");
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof HomeTabData) {
            // get_id is a string, so a non-numeric id makes Integer.parseInt throw
            // NumberFormatException here.
            sideBar.setCurrentPositionByTabId(Integer.parseInt(((HomeTabData)arg).get_id()));
        }
    }


    @Override
    public boolean isNavOpen()
    {
        return drawerOpen;
    }

    public void reloadTabs() {
        // Only the user section is rebuilt; the tab list keeps its current adapter.
        sideBar.setupUserSection();
    }
}
