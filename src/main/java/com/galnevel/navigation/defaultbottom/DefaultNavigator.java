/*
 * Controls the default bottom layout. initLayout sets the content view, finds the navigation view,
 * icon container and top bar, adds a BottomIconFragment built from the navigation manager's tabs,
 * and loads the zoom animations. initLayout must run before any other method here, since they use
 * the views and fragment it sets. A tap on the strip's "More" entry reaches iconListener, which
 * calls openNav to post a message opening the "More" screen. closeNav shrinks and animates the
 * navigation view only while navOpen is set. As an Observer, update forwards a selected tab's
 * numeric id to the icon fragment.
 */
package com.galnevel.navigation.defaultbottom;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.contract.BottomLayoutController;
import com.galnevel.navigation.contract.StateRestorer;
import com.galnevel.navigation.contract.TopbarHandle;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.utilities.AppConstants;

import java.util.Observable;

public class DefaultNavigator implements BottomLayoutController {
    private RelativeLayout iconContainer;
    private BottomIconFragment iconFragment;
    private Animation zoomInAnimation, zoomOutAnimation;
    private LinearLayout navigationView;
    private TopbarLayout topBar;
    private HolderActivity activity;
    private boolean navOpen;

    /**
     * Reacts only to the "More" entry, marked by feature id "1000"; other tabs are already handled
     * inside BottomIconFragment.
     */
    private StateRestorer iconListener = new StateRestorer() {
        @Override
        public void restoreState(Bundle savedInstanceState) {
            HomeTabData tab = savedInstanceState.getParcelable("HOME_TAB_DATA");
            if (tab != null && tab.getFeatureId().equalsIgnoreCase("1000")) {
                openNav();
            }
        }
    };

    /**
     * Only the activity is kept; every view and the fragment stay null until initLayout.
     */
    public DefaultNavigator(HolderActivity activity) {

        this.activity = activity;
    }

    @Override
    public void hideMenuIcon() {
        AppLogger.info("DefaultBottomSheet", "hideMenuIcon: ");

        // Hides the drawer button and the navigation view, then collapses the navigation if it is
        // open.
        topBar.hideDrawerButton();
        topBar.requestLayout();
        navigationView.setVisibility(View.GONE);
        closeNav();
    }

    @Override
    public void showMenuIcon() {
        AppLogger.info("DefaultBottomSheet", "showMenuIcon: ");
        topBar.showDrawerButton();
        topBar.requestLayout();

        navigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeNav() {
        AppLogger.info("DefaultBottomSheet", "closeNav: ");
        if (navOpen) {
            // The view's height is set to 64 dp before the zoom-out animation starts.
            navigationView.getLayoutParams().height = DimensionUtil.dpToPx(64.0F);
            navigationView.startAnimation(zoomOutAnimation);
            markClosed();
        }
    }

    @Override
    public void openNav() {
        AppLogger.info("DefaultBottomSheet", "openNav: ");
        // This is the same "More" marker the icon strip uses (feature id "1000"), with a name and
        // a flag to clear the stack.
        HomeTabData specTab = new HomeTabData();
        specTab.setTabCustomName("More");
        specTab.setFeatureId("1000");
        specTab.setClearStack(true);

        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", specTab);

        new UiCommandBuilder(bundle)
                .hideMenuIcon()
                .showTopBar();
        final Message msgToLoadMoreScreen = new Message();
        // This is the same open-section action BottomIconFragment sends for regular tabs, so the
        // activity's handler treats "More" as a section.
        msgToLoadMoreScreen.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        msgToLoadMoreScreen.obj = bundle;
        activity.handler.sendMessage(msgToLoadMoreScreen);

    }

    @Override
    public void toggleNav() {
        AppLogger.info("DefaultBottomSheet", "toggleNav: ");
        if (navOpen) {
            closeNav();
        } else {
            openNav();
        }
    }

    @Override
    public void initLayout() {
        activity.setContentView(R.layout.holder_layout_original_bottom_default);
        navigationView = (LinearLayout) activity.findViewById(R.id.bottomSheetNavigation);
        iconContainer = (RelativeLayout) activity.findViewById(R.id.bottomIconContainer);
        topBar = (TopbarLayout) activity.findViewById(R.id.topBar);
        // commit() is asynchronous, so the fragment's views and adapter exist only once the
        // transaction runs; selectHome depends on this.
        iconFragment = BottomIconFragment.newInstance(activity.app.getNavigationManager().getTabs());
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.bottomIconContainer, iconFragment).commit();
        zoomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_bottom_sheet);
        zoomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_bottom_sheet);
        // The listener is registered on the fragment object, so it is in place before the fragment
        // shows any view.
        iconFragment.setListener(iconListener);
    }

    @Override
    public TopbarHandle getTopbar() {
        return topBar;
    }

    @Override
    public void selectHome() {
        iconFragment.selectFirstTab();
    }

    @Override
    public void setAppTabSelected(int tabId) {
        iconFragment.selectTab(tabId);
    }

    @Override
    public boolean isNavOpen() {
        return navOpen;
    }

    private void markClosed() {
        iconFragment.showPartialIcons();
        navOpen = false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only HomeTabData values that have an id are forwarded, and the id must be numeric for
        // parseInt.
        if (data instanceof HomeTabData) {
            HomeTabData tab = (HomeTabData) data;
            if (tab.get_id() != null) {
                iconFragment.selectTab(Integer.parseInt(tab.get_id()));
            }
        }
    }
}
