/*
 * Robolectric tests of the main screen's navigation. Each test builds an AppHost, reaches
 * HolderActivity through LauncherActivity, taps a tab by its label and checks which fragment ends
 * on top of the tab stack. A layout other than the config's own is chosen by publishing a new
 * config version whose layout_id is a LayoutType ordinal; the restart that follows fetches it.
 * setUp and tearDown must pair, so that each test gets its own backend server and api.base
 * property and releases them.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bigfishventures.bigfish.R;

import com.galnevel.AppHost;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.defaultbottom.NavigationFragment;
import com.galnevel.sections.catalog.OrderTypeSelectionFragment;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.news.NewsFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen shows the config's tabs in its navigation layout; a tap on a tab opens it; back at its root asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * A new host for each test: its constructor clears the statics that earlier tests left behind,
     * so it has to exist before any app code runs.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Built before anything touches the app, because the constructor resets UserController,
        // the catalog facade and the local broadcast receivers.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Resets launchTime and api.base and stops the server, so the next test's app starts as a
        // new process would.
        host.stop();
    }

    @Test
    public void aTapOnATabOpensItAndBackAtItsRootAsksToExit() throws Exception {
        // mainScreen starts twice: the first run shows the intro, and the second, with intro_seen
        // committed, lands on HolderActivity.
        HolderActivity holder = host.mainScreen();
        assertTrue(top(holder) instanceof HomeFragment);

        // tap climbs from the matching label to its first clickable ancestor, or else performs the
        // item click on its list cell, so a bottom-bar entry needs no view id.
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Order"));
        AppHost.run(20);
        assertTrue(String.valueOf(top(holder)), top(holder) instanceof OrderTypeSelectionFragment);

        // back at a tab's root asks whether to leave the app
        holder.onBackPressed();
        // Back at the root of a tab shows a dialog and keeps the fragment, so the next two
        // assertions check both of these.
        AppHost.run(5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(top(holder) instanceof OrderTypeSelectionFragment);
    }

    @Test
    public void eachOtherLayoutShowsTheTabsAndATapOpensOne() throws Exception {
        // One plain start first, so that intro_seen can be committed and every publish in the loop
        // lands on the main screen, not on the slides.
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        for (LayoutType layout : LayoutType.values()) {
            if (layout == LayoutType.TOP_DOUBLE_BAR) {
                continue; // the config's own layout, above
            }
            // publish bumps the config version and restarts, and the app fetches the config again;
            // the layout_id is the enum's ordinal.
            HolderActivity holder = host.publish("layout_id", layout.ordinal());
            assertEquals(layout, holder.navigationController.getNavigationType());
            View screen = holder.getWindow().getDecorView();
            // Layouts that show their tabs take the first tap; the others keep them behind a menu
            // opened below.
            if (!AppHost.tap(screen, "Order")) {
                // the side bar opens from the top bar's menu button, the single row from its handle
                holder.findViewById(layout == LayoutType.SINGLE_BOTTOM_SCROLL ? R.id.drawer : R.id.appDrawer).performClick();
                AppHost.run(5);
                assertTrue(layout + ": " + AppHost.texts(screen), AppHost.tap(screen, "Order"));
            }
            AppHost.run(20);
            // 20 steps of about 50 ms let the tab's fragment commit before the check.
            assertTrue(layout + ": " + top(holder), top(holder) instanceof OrderTypeSelectionFragment);
        }
    }

    @Test
    public void theDefaultLayoutsMoreTabOpensTheGridMenuAndATabFromIt() throws Exception {
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        // The DEFAULT layout shows a More entry in place of some tabs.
        HolderActivity holder = host.publish("layout_id", LayoutType.DEFAULT.ordinal());

        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).toString(), AppHost.tap(holder.getWindow().getDecorView(), "More"));
        AppHost.run(20);
        // More opens the grid menu as a fragment of its own, and News is tapped inside that
        // fragment's view.
        assertTrue(String.valueOf(top(holder)), top(holder) instanceof NavigationFragment);
        assertTrue(AppHost.texts(top(holder).getView()).toString(), AppHost.tap(top(holder).getView(), "News"));
        AppHost.run(20);
        assertTrue(String.valueOf(top(holder)), top(holder) instanceof NewsFragment);
    }

    @Test
    public void theSingleRowBarStillOpensATabAfterARotation() throws Exception {
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        HolderActivity holder = host.publish("layout_id", LayoutType.SINGLE_BOTTOM_SCROLL.ordinal());

        // rotate recreates the activity from its saved state through its Robolectric controller;
        // the old holder is destroyed, so the test goes on with the one returned.
        holder = AppHost.rotate(holder);
        AppHost.run(20);
        // After the recreate, the single-row bar's handle must still open the row.
        holder.findViewById(R.id.drawer).performClick();
        AppHost.run(5);
        View screen = holder.getWindow().getDecorView();
        assertTrue(AppHost.texts(screen).toString(), AppHost.tap(screen, "Order"));
        AppHost.run(20);
        assertTrue(String.valueOf(top(holder)), top(holder) instanceof OrderTypeSelectionFragment);
    }

    /**
     * Short form of AppHost.top, for the tab stack of this holder.
     */
    private static Fragment top(HolderActivity holder) {
        return AppHost.top(holder);
    }
}
