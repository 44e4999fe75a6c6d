/*
 * Makes My QR code the app's first tab in the server state, signs Jamie in and relaunches the app.
 * It then checks that the top screen is a QrCodeFragment showing "2".
 */
package com.galnevel.sections.qrcode;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.customlibs.quick_response_code.QrCodeFragment;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.LauncherActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The My QR code tab shows the signed-in fan's code. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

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
    public void theQrCodeHomeTabShowsTheSignedInFansCode() throws Exception {
        // the code shows when My QR code is the app's home tab (from the grid the tab opens the scanner)
        synchronized (host.server.state()) {
            JsonArray tabs = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonArray("Apptab");
            // remove(19) takes out the tab at index 19 and shifts the later tabs down, then set(0)
            // overwrites the first tab, so the old first tab is dropped and the list ends one
            // shorter.
            JsonElement qr = tabs.remove(19);
            tabs.set(0, qr);
        }
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");

        // Relaunching from LauncherActivity makes the app open on the edited first tab with Jamie
        // signed in.
        holder = (HolderActivity) host.start(LauncherActivity.class);
        Fragment qr = AppHost.top(holder);
        assertTrue(String.valueOf(qr), qr instanceof QrCodeFragment);
        List<String> shown = AppHost.texts(qr.getView());
        // "2" is the key that LoyaltyTest uses for Jamie's records in loyalty_cards, and it must
        // be shown as a whole text.
        assertTrue(shown.toString(), shown.contains("2"));
    }
}
