/*
 * Opens the About us tab and then the Contact tab from one HolderActivity. For each one it checks
 * the fragment type and that the fragment's WebView was given HTML containing the config's text.
 */
package com.galnevel.sections.bio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.contacts.ContactsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "About us" (bio) and "Contact" tabs show the config's text. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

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
    public void theBioAndContactTabsShowTheirText() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment bio = AppHost.openTab(holder, 0, "About us");
        assertTrue(String.valueOf(bio), bio instanceof BioFragment);
        // Both fragments are searched with the same WebView_bio id, so the test expects
        // ContactsFragment to contain a view with the bio page's id.
        WebView page = (WebView) bio.getView().findViewById(R.id.WebView_bio);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("brings fans together since 1999"));

        // page is reassigned below, so the second check reads only the Contact fragment's WebView.
        Fragment contact = AppHost.openTab(holder, 1, "Contact");
        assertTrue(String.valueOf(contact), contact instanceof ContactsFragment);
        page = (WebView) contact.getView().findViewById(R.id.WebView_bio);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("hello@example.com"));
    }
}
