/*
 * Each test signs a fan in, then edits BackendServer's JSON state so a later call is refused, and
 * checks how the app recovers. The first two tests restart through LauncherActivity, whose start
 * asks for the fan's status; the third drives the Wallet payment page into an HTTP error. Every
 * read and edit of server.state() holds that object's monitor, as AppHost.publish does.
 */
package com.galnevel.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;

import com.galnevel.AppHost;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.login.LoginFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The signed-in fan's status at a later start: an access token the backend no longer takes (401) is fetched anew and the call repeated; a 403 signs the fan out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Null when no token is stored; the two tests below compare the values before and after a
     * restart.
     */
    private String storedToken() {
        return ((MyGalneVelApplication) host.app).getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
    }

    @Test
    public void a401AtTheFansStatusFetchesANewAccessTokenAndTheStartGoesOn() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        String old = storedToken();
        synchronized (host.server.state()) {
            // Dropping the token from access_tokens makes the backend refuse the one the app still
            // holds.
            host.server.state().getAsJsonObject("access_tokens").remove(old);
        }

        // start follows the app until it is quiet, so ending on HolderActivity means the 401 did
        // not stop the start.
        assertTrue(host.start(LauncherActivity.class) instanceof HolderActivity);

        // A different stored token that the server also knows shows the app saved the one the
        // backend issued anew.
        assertNotEquals(old, storedToken());
        synchronized (host.server.state()) {
            assertTrue(host.server.state().getAsJsonObject("access_tokens").has(storedToken()));
        }
    }

    @Test
    public void a403AtTheFansStatusSignsTheFanOut() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        synchronized (host.server.state()) {
            JsonArray fans = host.server.state().getAsJsonArray("fans");
            // Walking backwards keeps indices below i valid after a removal; every fan with this
            // email goes, duplicates included.
            for (int i = fans.size() - 1; i >= 0; i--) {
                if ("jamie@example.com".equals(fans.get(i).getAsJsonObject().get("email").getAsString())) {
                    fans.remove(i);
                }
            }
        }

        assertTrue(host.start(LauncherActivity.class) instanceof HolderActivity);

        // The status call at start now finds no such fan, and the app clears its signed-in fan.
        assertFalse(UserController.getInstance(host.app).isUserLoggedIn(host.app));
    }

    @Test
    public void a403OnThePaymentPageClosesItAndTheSessionPromptLogsTheFanOutToTheLoginScreen() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        Fragment wallet = AppHost.openTab(holder, 2, "Wallet");
        // About a second (20 steps of 50 ms) for the Wallet tab to load before the fan's session
        // is ended.
        AppHost.run(20);
        synchronized (host.server.state()) {
            for (JsonElement fan : host.server.state().getAsJsonArray("fans")) {
                if ("jamie@example.com".equals(fan.getAsJsonObject().get("email").getAsString())) {
                    fan.getAsJsonObject().remove("s_id"); // the backend ends the fan's session
                }
            }
        }
        // Taps the $20 amount and Add money, and returns the dialog tagged Wallet_at_web.
        DialogFragment payment = AppHost.addMoney(wallet, "$20");
        // browse fetches the page with the web view's headers; a code of 400 or more goes to the
        // client's onReceivedHttpError, not to the bridge.
        host.browse((WebView) payment.getDialog().findViewById(R.id.webview));
        AppHost.run(5);

        // The error has removed the payment dialog.
        assertFalse(payment.isAdded());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("Looks like your session has expired. Please login again."));
        // The prompt's positive button is the only path to the logout checked below.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(20);
        assertFalse(UserController.getInstance(host.app).isUserLoggedIn(host.app));
        // Logging out leaves the login screen on top of the tab stack.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof LoginFragment);
    }
}
