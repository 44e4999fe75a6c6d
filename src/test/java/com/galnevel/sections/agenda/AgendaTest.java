/*
 * Opens the Our story tab from HolderActivity and checks that an AgendaFragment shows its WebView
 * loaded with the tab's stored HTML entry.
 */
package com.galnevel.sections.agenda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Our story" tab (23) shows its stored custom entry's content. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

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
    public void theTabShowsItsEntrysContent() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment story = AppHost.openTab(holder, 1, "Our story");
        assertTrue(String.valueOf(story), story instanceof AgendaFragment);
        WebView page = story.getView().findViewById(R.id.agenda_page);
        assertTrue(page.isShown());
        // The WebView shadow records the data from the last loadDataWithBaseURL call, so this
        // check reads the HTML handed to the view rather than a rendered page.
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("<h1>Our story</h1><p>It began in a small pub.</p>"));
    }
}
