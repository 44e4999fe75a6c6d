/*
 * Robolectric tests of the Home tab: the pager holds two pages, a click on the first page opens a
 * NewsDetailsFragment showing "Season opener this Saturday", and tapping "Order" puts a screen
 * from the catalog package on top. Each test builds its own AppHost in setUp and stops it in
 * tearDown. The pager is found by a depth-first search of the home fragment's view tree.
 */
package com.galnevel.sections.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.pager.ImagePager;
import com.galnevel.sections.news.NewsDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Home tab: the config's images in a pager (a tap opens the linked news item) and the call-to-action buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Replaced for every test, so no screen or server state carries from one test to the next.
     */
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
     * Returns the first ImagePager at or under view, searching children in order and depth first,
     * or null when there is none.
     */
    private static ImagePager pager(View view) {
        if (view instanceof ImagePager) {
            return (ImagePager) view;
        }
        // The instanceof check sits in the loop condition, so the ViewGroup cast only runs for
        // groups and a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImagePager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHomeImagesPageAndATapOpensTheLinkedNewsItem() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment home = AppHost.openTab(holder, 0, "Home");
        assertTrue(String.valueOf(home), home instanceof HomeFragment);
        // If the home view holds no ImagePager, images is null and the next line ends the test
        // with a NullPointerException.
        ImagePager images = pager(home.getView());
        assertEquals(2, images.getAdapter().getCount());

        // the first image links to the News tab's item 801
        images.setCurrentItem(0, false);
        ((View) images.getAdapter().instantiateItem(images, 0)).performClick();
        // Runs between the click and AppHost.top, so the check of the top screen comes after the
        // work the click started.
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof NewsDetailsFragment);
        // The title confirms that the linked item opened, not just some details screen.
        assertTrue(AppHost.texts(details.getView()).toString(), AppHost.texts(details.getView()).contains("Season opener this Saturday"));
    }

    @Test
    public void aCallToActionButtonOpensItsTab() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment home = AppHost.openTab(holder, 0, "Home");
        assertTrue(AppHost.texts(home.getView()).toString(), AppHost.tap(home.getView(), "Order"));
        AppHost.run(20);
        Fragment order = AppHost.top(holder);
        // Checked by package prefix, so any screen class under the catalog package passes.
        assertTrue(String.valueOf(order), order.getClass().getName().startsWith("com.galnevel.sections.catalog."));
    }
}
