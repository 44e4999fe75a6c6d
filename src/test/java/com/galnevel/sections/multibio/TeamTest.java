/*
 * Exercises the Team tab inside a Robolectric app host: each test opens tab index 1 titled "Team",
 * taps the "Players" category and then the member "Alex Doe", and reads the HTML last loaded into
 * the member screen's WebView. setBio edits that member's "content" in the server's JSON state, so
 * the next fetch of the bio returns the new text. The version test chains three passes through
 * bioOfAlexDoe: the first run, after host.publish(), and after a fresh LauncherActivity start.
 */
package com.galnevel.sections.multibio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.LauncherActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Team tab (multibio): categories expand to their members; a tap on a member opens the member's bio. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Created anew before each test and stopped after it, so every test starts from the host's
     * initial server state.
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

    @Test
    public void aMembersTapShowsTheMembersBio() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment team = AppHost.openTab(holder, 1, "Team");
        assertTrue(String.valueOf(team), team instanceof MultibioFragment);
        assertTrue(AppHost.tap(team.getView(), "Players"));
        // Lets the category expand before the member's name is searched for.
        AppHost.run(5);
        // On failure the message lists every text on the Team screen, showing which names were
        // actually present.
        assertTrue(AppHost.texts(team.getView()).toString(), AppHost.tap(team.getView(), "Alex Doe"));
        AppHost.run(30);

        // The member screen is pushed on top of the holder, so the top fragment is the bio screen
        // rather than the Team tab.
        Fragment member = AppHost.top(holder);
        assertTrue(String.valueOf(member), member instanceof TestWeb);
        WebView bio = (WebView) member.getView().findViewById(R.id.webView_member);
        // The bio is given to the WebView with loadDataWithBaseURL, so the shadow's record holds
        // the HTML itself and not a URL.
        assertTrue(shadowOf(bio).getLastLoadDataWithBaseURL().data.contains("Captain since 2020."));
    }

    /** Team, Players, Alex Doe: the bio the member's screen shows. */
    private static String bioOfAlexDoe(HolderActivity holder) throws Exception {
        Fragment team = AppHost.openTab(holder, 1, "Team");
        assertTrue(AppHost.tap(team.getView(), "Players"));
        AppHost.run(5);
        assertTrue(AppHost.texts(team.getView()).toString(), AppHost.tap(team.getView(), "Alex Doe"));
        AppHost.run(30);
        WebView bio = (WebView) AppHost.top(holder).getView().findViewById(R.id.webView_member);
        return shadowOf(bio).getLastLoadDataWithBaseURL().data;
    }

    private void setBio(String content) {
        // Every read or write of the server state in these tests holds this object's lock, and
        // this edit follows that rule.
        synchronized (host.server.state()) {
            // Fixed path into the app data: app "1234", the Apptab entry at index 12, its first
            // Multibiocategory, and that category's first Multibio member, whose "content" is
            // overwritten.
            JsonObject team = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonArray("Apptab").get(12).getAsJsonObject();
            team.getAsJsonArray("Multibiocategory").get(0).getAsJsonObject().getAsJsonArray("Multibio").get(0).getAsJsonObject()
                    .addProperty("content", content);
        }
    }

    @Test
    public void aBioOfANewerVersionIsStoredInPlaceOfTheOldOne() throws Exception {
        bioOfAlexDoe(host.mainScreen());
        // a new version with a new bio: fetched again and stored over the old one
        setBio("Captain since 2021.");
        // publish() hands back a new main screen, which bioOfAlexDoe walks from the Team tab
        // again.
        String second = bioOfAlexDoe(host.publish());
        assertTrue(second, second.contains("Captain since 2021."));
        // the same version on a later start: the stored bio is shown, not the stand-in's later text
        setBio("Not stored.");
        String third = bioOfAlexDoe((HolderActivity) host.start(LauncherActivity.class));
        assertTrue(third, third.contains("Captain since 2021."));
    }
}
