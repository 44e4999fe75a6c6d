package com.galnevel.client;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.AppHost;
import com.galnevel.sections.catalog.OrderTypeSelectionFragment;
import com.galnevel.sections.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen shows the config's tabs in its navigation layout; a tap on a tab opens it; back at its root asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void find(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** Taps the view showing the text, as a finger would: the first clickable view at or above it. */
    static boolean tap(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() || v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            while (parent != null && !(parent.getParent() instanceof android.widget.AdapterView)) {
                parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
            }
            if (parent != null) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent.getParent();
                int position = list.getPositionForView(parent);
                return list.performItemClick(parent, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    @Test
    public void aTapOnATabOpensItAndBackAtItsRootAsksToExit() throws Exception {
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        HolderActivity holder = (HolderActivity) host.start(LauncherActivity.class);
        assertTrue(top(holder) instanceof HomeFragment);

        assertTrue(tap(holder.getWindow().getDecorView(), "Order"));
        AppHost.run(20);
        assertTrue(String.valueOf(top(holder)), top(holder) instanceof OrderTypeSelectionFragment);

        // back at a tab's root asks whether to leave the app
        holder.onBackPressed();
        AppHost.run(5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(top(holder) instanceof OrderTypeSelectionFragment);
    }

    private static Fragment top(HolderActivity holder) {
        return HomeTabNavigator.getTopFragment(holder.getSupportFragmentManager());
    }
}
