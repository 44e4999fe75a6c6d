/*
 * Switches the app's wallet setting off in the server's app config before the main screen starts,
 * so the Rewards tab shows the spend loyalty screens. The tests then check how points are earned:
 * by a scanned QR code, by sharing the app and by a fan wall post. points() reads the fan's
 * balance from the server state. The expected totals are the starting balance of 120 plus what
 * each activity earns: 130 after the scan, and 125 after a share or a post, each worth 5.
 */
package com.galnevel.sections.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.fanwall.HomeTabFragment;
import com.galnevel.spendloyalty.ActivityPointsFragment;
import com.galnevel.spendloyalty.EarnedPointsFragment;
import com.galnevel.spendloyalty.SpendLoyaltyTabsFragment;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Spend loyalty: with the wallet setting off, the Rewards tab is the spend loyalty screen, and a scanned code earns points. */
@RunWith(RobolectricTestRunner.class)
public class SpendLoyaltyTest {

    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The config is changed under the state lock and before mainScreen, so the app sees
        // is_wallet as "0" when it starts.
        synchronized (host.server.state()) {
            host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonObject("MobappSetting").addProperty("is_wallet", "0");
        }
        holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
    }

    @After
    public void tearDown() {
        // The camera frame is static on CaptureActivity, so it is cleared to keep one test's frame
        // out of the next.
        CaptureActivity.setCameraFrame(null);
        host.stop();
    }

    @Test
    public void aScannedCodeEarnsPointsOnTheSpendLoyaltyScreen() throws Exception {
        Fragment rewards = AppHost.openTab(holder, 0, "Rewards");
        assertTrue(String.valueOf(rewards), rewards instanceof SpendLoyaltyTabsFragment);

        // The frame must be set before the tap, so the camera activity finds a QR image when it
        // starts.
        CaptureActivity.setCameraFrame(AppHost.qr("EARN10-201"));
        assertTrue(AppHost.tap(rewards.getView(), "Scan to Earn"));
        // The camera activity is expected to have finished itself with RESULT_OK after reading the
        // frame.
        Activity camera = host.follow(true);
        assertTrue(String.valueOf(camera), camera instanceof CaptureActivity && camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result is handed back to the holder by hand, with the intent the camera was started
        // with, as Robolectric does not deliver it on its own.
        shadowOf(holder).receiveResult(camera.getIntent(), Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.run(20);

        // 120 + 10 = 130 for the fan with id "2".
        assertEquals(130, points("2"));
        Fragment earned = AppHost.top(holder);
        assertTrue(String.valueOf(earned), earned instanceof EarnedPointsFragment);
        assertTrue(AppHost.texts(earned.getView()).toString(), AppHost.texts(earned.getView()).contains("10"));
    }

    @Test
    public void theEarnPointsTabListsItsActivitiesAndAPostOpensTheFanWall() throws Exception {
        AppHost.openTab(holder, 2, "Earn points");
        // the activities section goes on the back stack without a name: read it from the container
        Fragment earn = holder.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        assertTrue(String.valueOf(earn), earn instanceof ActivityPointsFragment);
        List<String> shown = AppHost.texts(earn.getView());
        assertTrue(shown.toString(), shown.contains("120"));
        // In the flattened text list, each activity's points come right after its label, so row +
        // 1 must read "5".
        int row = shown.indexOf("Post on the fan wall");
        assertTrue(shown.toString(), row >= 0 && shown.get(row + 1).equals("5"));

        assertTrue(AppHost.tap(earn.getView(), "Post on the fan wall"));
        AppHost.run(20);
        Fragment wall = AppHost.top(holder);
        assertTrue(String.valueOf(wall), wall instanceof HomeTabFragment);
        // Opening the fan wall from here also changes the holder's tab name.
        assertEquals("Fan wall", holder.getHomeTabData().getTabCustomName());
        assertTrue(AppHost.texts(wall.getView()).toString(), AppHost.texts(wall.getView()).contains("Welcome to the fan wall!"));
    }

    @Test
    public void sharingTheAppFromEarnPointsSavesTheActivityAndEarnsItsPoints() throws Exception {
        // a messaging app on the phone takes a text share
        ResolveInfo messenger = new ResolveInfo();
        // Registering a package that handles a text/plain ACTION_SEND gives the share chooser a
        // target.
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        shadowOf(holder.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        AppHost.openTab(holder, 2, "Earn points");
        Fragment earn = holder.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);

        assertTrue(AppHost.tap(earn.getView(), "Share the app"));
        ShadowActivity.IntentForResult share = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        // An OK result with no data ends the share, and the settle that follows lets the app
        // record the activity.
        shadowOf(holder).receiveResult(share.intent, Activity.RESULT_OK, null);
        AppHost.run(20);

        // 120 + 5 = 125 after the share.
        assertEquals(125, points("2"));
    }

    @Test
    public void aPostMadeFromEarnPointsEarnsItsPoints() throws Exception {
        AppHost.openTab(holder, 2, "Earn points");
        Fragment earn = holder.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        assertTrue(AppHost.tap(earn.getView(), "Post on the fan wall"));
        AppHost.run(20);

        AppHost.top(holder).getView().findViewById(R.id.btnNewPost).performClick();
        // The new-post button on the opened fan wall comes first, then send types and posts the
        // text.
        AppHost.send(holder, "Come on you reds");
        // 120 + 5 = 125, the points the Earn points list shows for a fan wall post.
        assertEquals(125, points("2"));
    }

    /** The fan's balance as the stand-in records it. */
    private int points(String fanId) {
        synchronized (host.server.state()) {
            for (JsonElement fan : host.server.state().getAsJsonArray("fans")) {
                if (fan.getAsJsonObject().get("id").getAsString().equals(fanId)) {
                    return fan.getAsJsonObject().get("points").getAsInt();
                }
            }
        }
        // A missing fan fails the test with this message rather than being counted as zero points.
        throw new AssertionError("no fan " + fanId);
    }
}
