/*
 * Opens the Explore tab from HolderActivity and checks that a NavigationFragment shows its
 * heading. It then clicks the action at adapter position 1 and expects a NewsFragment on top.
 */
package com.galnevel.sections.customnavigation;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.news.NewsFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Explore tab (custom navigation) shows the tab's actions; a tap on one opens the section it names. */
@RunWith(RobolectricTestRunner.class)
public class CustomNavigationTest {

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
    public void theExploreTabShowsItsActionsAndTheImageOpensTheNews() throws Exception {
        HolderActivity holder = host.mainScreen();

        Fragment explore = AppHost.openTab(holder, 2, "Explore");
        assertTrue(String.valueOf(explore), explore instanceof NavigationFragment);
        List<String> shown = AppHost.texts(explore.getView());
        assertTrue(shown.toString(), shown.contains("Explore the club"));

        RecyclerView actions = explore.getView().findViewById(R.id.rvNavigation);
        // Position 1 is the second action; findViewHolderForAdapterPosition returns null for a row
        // that is not laid out, so this needs at least two bound rows.
        actions.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.run(20);
        Fragment news = AppHost.top(holder);
        assertTrue(String.valueOf(news), news instanceof NewsFragment);
    }
}
