/*
 * Robolectric records each intent the app starts instead of opening it, and getNextStartedActivity
 * takes them off in order, so the tests check what the app hands to the system. Tabs are opened
 * from pages 2 and 3 of the grid, and dialogs are read as the latest one Robolectric saw. The
 * update test edits store_versions before mainScreen, so the check made during the start reads the
 * new value.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The share (1003) and rate (1004) tabs hand over to the system's share sheet and the store; a newer store version asks to update. */
@RunWith(RobolectricTestRunner.class)
public class ShareRateTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void shareSendsTheStoreLinkAndRateOpensTheStorePage() throws Exception {
        HolderActivity holder = host.mainScreen();
        // Drops started intents still queued from the start, so the next one read is the share
        // tab's.
        shadowOf(host.app).clearNextStartedActivities();

        AppHost.openTab(holder, 2, "Share app");
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        // The share tab starts a chooser, with the SEND intent inside it under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the store's details link built from the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + holder.getPackageName()));

        AppHost.openTab(holder, 3, "Rate us");
        Dialog rate = ShadowDialog.getLatestDialog();
        // The button is found by the string resource's text, so it still matches if the wording
        // changes.
        assertTrue(AppHost.tap(rate.getWindow().getDecorView(), holder.getString(R.string.shell_rate_it)));
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page through the market scheme, with the same package
        // name.
        assertEquals("market://details?id=" + holder.getPackageName(), store.getDataString());
    }

    @Test
    public void rateUsKeepsTheMainScreenBehindItsDialogAndOpensAgain() throws Exception {
        HolderActivity holder = host.mainScreen();
        android.support.v4.app.Fragment main = AppHost.top(holder);

        AppHost.openTab(holder, 3, "Rate us");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Same instance on top and still visible: the rate tab only opens a dialog and pushes no
        // screen.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) == main && main.isVisible());
        assertTrue(AppHost.tap(rate.getWindow().getDecorView(), holder.getString(R.string.shell_no_thanks)));

        AppHost.openTab(holder, 3, "Rate us");
        // A second open gives a new dialog that shows, so dismissing the first does not block the
        // tab.
        assertTrue(ShadowDialog.getLatestDialog() != rate && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewerStoreVersionAsksToUpdate() throws Exception {
        synchronized (host.server.state()) {
            // Set before mainScreen, so the start's store version check reads it.
            host.server.state().getAsJsonObject("store_versions").getAsJsonObject("1234").addProperty("android_version", "99.0");
        }

        HolderActivity holder = host.mainScreen();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog's message is compared with the update_message resource, not with a literal.
        assertEquals(holder.getString(R.string.update_message), shadowOf(dialog).getMessage().toString());
        // OK: the app's own store page
        shadowOf(host.app).clearNextStartedActivities();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // One 50 ms step lets the click's posted work start the store intent before it is read.
        AppHost.run(1);
        assertEquals("market://details?id=" + holder.getPackageName(), shadowOf(host.app).getNextStartedActivity().getDataString());
    }
}
