/*
 * Opens the Videos tab and taps the "Highlights" entry, then checks that the next started activity
 * is an ACTION_VIEW intent for the video's vnd.youtube URI, with no other screen started before
 * it.
 */
package com.galnevel.sections.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Videos tab lists the config's videos; a tap plays the YouTube video (no interstitial in this app's settings). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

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
    public void aTapOnAVideoPlaysIt() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment videos = AppHost.openTab(holder, 0, "Videos");
        assertTrue(String.valueOf(videos), videos instanceof VideosFragment);
        // tap returns a boolean, and asserting on it fails here when the label can't be tapped
        // rather than later at the intent check.
        assertTrue(AppHost.tap(videos.getView(), "Highlights"));
        AppHost.run(5);
        // The started intent is read from the activity's shadow; Robolectric records it instead of
        // launching anything.
        Intent play = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vnd.youtube://hl901", play.getDataString());
    }
}
