/*
 * Robolectric test that opens the Offers tab, checks that "Happy hour" is listed, taps it and
 * checks that a RetailPromoDetailFragment shows the title and its description. A fresh AppHost is
 * made in setUp and stopped in tearDown.
 */
package com.galnevel.sections.promos;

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

/** The Offers tab lists the config's promotions; a tap on one opens its details. */
@RunWith(RobolectricTestRunner.class)
public class PromosTest {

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
    public void theOffersTabListsThePromotionsAndATapOpensOne() throws Exception {
        HolderActivity holder = host.mainScreen();

        Fragment promos = AppHost.openTab(holder, 0, "Offers");
        assertTrue(String.valueOf(promos), promos instanceof PromosFragment);
        List<String> shown = AppHost.texts(promos.getView());
        assertTrue(shown.toString(), shown.contains("Happy hour"));

        assertTrue(AppHost.tap(promos.getView(), "Happy hour"));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof RetailPromoDetailFragment);
        shown = AppHost.texts(details.getView());
        // Title and description must each appear as a whole, separate text on the details screen.
        assertTrue(shown.toString(), shown.contains("Happy hour") && shown.contains("Half price drinks 5-7 pm."));
    }
}
