/*
 * Each test builds a fresh AppHost, which clears the app's singletons and starts BackendServer,
 * and stops it afterwards. The test reaches the main screen, signs the fan in with the same
 * request the password login sends, then opens the tab from the grid and reads the card's fields
 * from the visible texts.
 */
package com.galnevel.cards;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Member card tab (27) shows the signed-in fan's card: name, email and phone over the tab's card image. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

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
    public void theMemberCardShowsTheSignedInFan() throws Exception {
        // mainScreen starts the app twice, so the intro slides are already marked seen and the
        // start ends on HolderActivity.
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");

        // Page 1 of the grid pager holds this cell; openTab throws when no shown cell carries the
        // text.
        Fragment card = AppHost.openTab(holder, 1, "Member card");
        assertTrue(String.valueOf(card), card instanceof CardDetailsFragment);
        List<String> shown = AppHost.texts(card.getView());
        // texts skips views that are not shown, so a field laid out but hidden fails here.
        assertTrue(shown.toString(), shown.contains("Jamie Fan") && shown.contains("jamie@example.com") && shown.contains("+1-2175550102") && shown.contains("Member since 2024"));
    }
}
