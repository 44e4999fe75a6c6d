/*
 * Robolectric tests drive the wallet through the app's own screens on the HolderActivity from
 * AppHost, with a fan signed in by setUp, and check both the screen and the JSON state held by
 * host.server. openScanner walks from the drawer to the scanner and asserts the starting balance
 * of 120. scan feeds a QR image to CaptureActivity and hands that activity's result back to the
 * holder by hand. earnThenOpen chains both, closes the earn dialog and opens a dashboard section.
 * Every access to the server state here holds the lock on that object.
 */
package com.galnevel.sections.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.wallet.history.WalletHistoryFragment2;
import com.galnevel.sections.wallet.leaderboard.LeaderboardFragment;
import com.galnevel.sections.wallet.leaderboard.LeaderboardListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet: a signed-in fan opens the Rewards tab, sees the balance, and earns points by scanning a QR code. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private AppHost host;
    /**
     * The activity every view and fragment lookup goes through; setUp makes it the signed-in main
     * screen.
     */
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        holder = host.mainScreen();
        // Each test starts signed in as the fan the checks read as id "2", whose balance the tests
        // take to be 120 before any scan.
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
    }

    @After
    public void tearDown() {
        // The camera frame is static on CaptureActivity, so it is cleared here or a QR image set
        // by one test would still be there in the next.
        CaptureActivity.setCameraFrame(null);
        host.stop();
    }

    /** The fan's balance as the stand-in records it. */
    private int points(String fanId) {
        // The loop compares each fan's "id" as a string, so an id missing from "fans" falls
        // through to the AssertionError instead of returning a default.
        synchronized (host.server.state()) {
            for (JsonElement fan : host.server.state().getAsJsonArray("fans")) {
                if (fan.getAsJsonObject().get("id").getAsString().equals(fanId)) {
                    return fan.getAsJsonObject().get("points").getAsInt();
                }
            }
        }
        throw new AssertionError("no fan " + fanId);
    }

    private Fragment top() {
        return AppHost.top(holder);
    }

    private View screen() {
        return holder.getWindow().getDecorView();
    }

    private String shownBalance() {
        // Works only while the wallet dashboard is on top: on another screen the lookup gives null
        // and reading the text throws.
        return ((TextView) top().getView().findViewById(R.id.wallet_total_pts)).getText().toString();
    }

    /** The menu's grid, its Rewards tab (26, the wallet), and Earn points / Scan QR Code. */
    private void openScanner() throws Exception {
        // Opens the drawer, where the Rewards entry is tapped by its label; every tap is followed
        // by AppHost.run before the screen is read again.
        assertTrue(holder.findViewById(R.id.appDrawer).performClick());
        AppHost.run(20);
        assertTrue(AppHost.tap(screen(), "Rewards"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof WalletDashboardFragment);
        // The untouched balance; later checks expect 130, which is 120 plus the 10 that
        // "EARN10-201" earns.
        assertEquals("120", shownBalance());

        assertTrue(AppHost.tap(screen(), "Earn points"));
        AppHost.run(20);
        // This label ends in a capital C, which separates it from the scanner's own "Scan QR code"
        // button tapped in scan.
        assertTrue(AppHost.tap(screen(), "Scan QR Code"));
        AppHost.run(10);
    }

    /** Holds the code's image before the camera, taps the scan button and hands the scanner's result back. */
    private void scan(String code) throws Exception {
        // The decoder reads this frame in place of a camera image, so the activity returns the
        // code passed in.
        CaptureActivity.setCameraFrame(AppHost.qr(code));
        assertTrue(AppHost.tap(screen(), "Scan QR code"));
        // Robolectric does not pass results between activities on its own, so the started
        // CaptureActivity is fetched and must already be finishing with RESULT_OK.
        Activity camera = host.follow(true);
        assertTrue(String.valueOf(camera), camera instanceof CaptureActivity && camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's own start intent is passed back so the holder can match the result to the
        // request it made.
        shadowOf(holder).receiveResult(camera.getIntent(), Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.run(20);
    }

    @Test
    public void theBalanceShowsAndAScannedCodeEarnsPoints() throws Exception {
        openScanner();
        scan("EARN10-201");

        // The earn confirmation is a DialogFragment under the tag "scan_dialog"; its texts must
        // hold both the bare "10" and the full message.
        DialogFragment earned = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("scan_dialog");
        List<String> said = AppHost.texts(earned.getDialog().getWindow().getDecorView());
        assertTrue(said.toString(), said.contains("10") && said.contains("You earned 10 points at Demo Fan Club, Harbour Street."));
        // The server balance is already 130 while the dialog is still open, so the earn is
        // recorded at scan time and not when the dialog closes.
        assertEquals(130, points("2"));

        assertTrue(AppHost.tap(earned.getDialog().getWindow().getDecorView(), "Loving it!"));
        holder.onBackPressed();
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof WalletDashboardFragment);
        // After the dialog and a back press, the dashboard shows the new balance, so it reads the
        // balance again and does not keep the 120 it showed before.
        assertEquals("130", shownBalance());
    }

    @Test
    public void aSingleUseCodeAlreadyUsedIsRefusedWithItsMessage() throws Exception {
        synchronized (host.server.state()) {
            // Marks the single-use code as already used by fan "3" before the scan, through a
            // one-element "used_by" array.
            host.server.state().getAsJsonObject("point_codes").getAsJsonObject("MATCHDAY50").add("used_by", new Gson().toJsonTree(new String[]{"3"}));
        }
        openScanner();
        scan("MATCHDAY50");

        // The refusal comes as a plain Dialog and not the "scan_dialog" fragment, so the balance
        // stays 120 and no fragment with that tag exists.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(AppHost.texts(refused.getWindow().getDecorView()).toString(),
                AppHost.texts(refused.getWindow().getDecorView()).contains("This code has already been used."));
        assertEquals(120, points("2"));
        assertNull(holder.getSupportFragmentManager().findFragmentByTag("scan_dialog"));
    }

    /** Earns 10 points by a scan and goes back to the dashboard, then opens its section. */
    private void earnThenOpen(String section) throws Exception {
        openScanner();
        scan("EARN10-201");
        DialogFragment earned = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("scan_dialog");
        assertTrue(AppHost.tap(earned.getDialog().getWindow().getDecorView(), "Loving it!"));
        holder.onBackPressed();
        AppHost.run(20);
        // The dashboard is scrolled first so the section label lower down can be reached by the
        // tap that follows.
        AppHost.scrollDown(top().getView());
        AppHost.run(5);
        assertTrue(AppHost.tap(screen(), section));
        AppHost.run(30);
    }

    @Test
    public void theEarnJustMadeShowsInTheHistory() throws Exception {
        earnThenOpen("History");
        assertTrue(String.valueOf(top()), top() instanceof WalletHistoryFragment2);
        List<String> shown = AppHost.texts(screen());
        int row = shown.indexOf("Visit at Harbour Street");
        // The check takes the row's title, amount and code to be adjacent in the text list, in
        // that order.
        assertTrue(shown.toString(), row >= 0 && shown.get(row + 1).equals("+10") && shown.get(row + 2).equals("Code EARN10-201"));
    }

    @Test
    public void theEarnPutsTheFanOnTheLeaderboard() throws Exception {
        earnThenOpen("Leaderboard");
        assertTrue(String.valueOf(top()), top() instanceof LeaderboardFragment);
        List<String> shown = AppHost.texts(screen());
        int row = shown.indexOf("Jamie Fan");
        // Only the name has to be on screen; "10 Points" may appear anywhere, not only beside the
        // name.
        assertTrue(shown.toString(), row >= 0 && shown.contains("10 Points"));
    }

    @Test
    public void aRefreshThatFindsNoEarnsLeavesTheLeaderboardEmpty() throws Exception {
        earnThenOpen("Leaderboard");
        assertTrue(AppHost.texts(screen()).toString(), AppHost.texts(screen()).contains("Jamie Fan"));

        // the stand-in's ledgers are gone, so no one has earned: the list shown is pulled to refresh
        synchronized (host.server.state()) {
            // Replacing "wallets" with an empty object leaves the server with no earn records, so
            // a fresh leaderboard has no rows.
            host.server.state().add("wallets", new JsonObject());
        }
        // each list in view is pulled to refresh; its rows are told of the answer (the pull itself tells them at once)
        final int[] refreshed = {0, 0};
        // Only visible LeaderboardListFragments are refreshed; for example, two such lists on
        // screen set refreshed[0] to 2.
        for (Fragment list : top().getChildFragmentManager().getFragments()) {
            if (list instanceof LeaderboardListFragment && list.getView() != null && list.getView().isShown()) {
                ((LeaderboardListFragment) list).onRefresh();
                refreshed[0]++;
                ((RecyclerView) list.getView().findViewById(R.id.leaderboard_recycler)).getAdapter()
                        .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                // The observer is registered after onRefresh, so a notice sent
                                // inside that call is not counted; only notices that arrive during
                                // the run below add to refreshed[1].
                                refreshed[1]++;
                            }
                        });
            }
        }
        AppHost.run(20);
        assertTrue(refreshed[0] > 0);
        // Each refreshed list must have been notified at least once, so two refreshed lists need
        // two or more onChanged calls.
        assertTrue(refreshed[1] + " of " + refreshed[0], refreshed[1] >= refreshed[0]);
        assertFalse(AppHost.texts(screen()).toString(), AppHost.texts(screen()).contains("Jamie Fan"));
    }
}
