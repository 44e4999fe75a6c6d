/*
 * Drives the app's start through LauncherActivity and checks where it lands and what it stores.
 * Each test gets a fresh AppHost in setUp and stops it in tearDown. The helpers read the config
 * for app 1234 from the host's server state and the tab names saved in GalneVelDatabase, so a
 * launch's result can be compared with what was sent. The three cases are a first start, a later
 * start with the intro seen and a newer config version, and a refused location permission.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.galnevel.AppHost;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.onboarding.AppIntroActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start job: launcher, location permission, splash, app-config sync, then the intro or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
     * Returns the JSON object inside the state tree itself, so edits made through it change what
     * the server holds; callers that edit it take the state's lock first.
     */
    private JsonObject config() {
        return host.server.state().getAsJsonObject("apps").getAsJsonObject("1234");
    }

    /**
     * The names go into a TreeSet, so the comparison ignores order and a repeated name counts
     * once.
     */
    private Set<String> storedTabs() {
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        Set<String> names = new TreeSet<>();
        for (HomeTabData tab : db.getTableSections().getAllTabs()) {
            names.add(tab.getTabCustomName());
        }
        return names;
    }

    @Test
    public void firstStartSyncsTheConfigAndShowsTheSlides() throws Exception {
        Activity screen = host.start(LauncherActivity.class);

        assertTrue(screen.getClass().getName(), screen instanceof AppIntroActivity);
        Set<String> sent = new TreeSet<>();
        // Only tabs without a groups member are expected in the database, so config tabs that have
        // groups are left out of the expected set.
        for (JsonElement tab : config().getAsJsonObject("data").getAsJsonArray("Apptab")) {
            if (!tab.getAsJsonObject().has("groups")) {
                sent.add(tab.getAsJsonObject().get("tabCustomName").getAsString());
            }
        }
        assertEquals(sent, storedTabs());
    }

    @Test
    public void laterStartOpensTheMainScreenAndANewerVersionIsFetched() throws Exception {
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        // After the first launch and with the intro flag set, the version goes up by one and the
        // first tab is renamed under the state's lock. The second launch must then fetch the newer
        // config and store the name Start.
        synchronized (host.server.state()) {
            JsonObject config = config();
            config.addProperty("version", config.get("version").getAsInt() + 1);
            config.getAsJsonObject("data").getAsJsonArray("Apptab").get(0).getAsJsonObject().addProperty("tabCustomName", "Start");
        }

        Activity screen = host.start(LauncherActivity.class);

        assertTrue(screen.getClass().getName(), screen instanceof HolderActivity);
        assertTrue(storedTabs().toString(), storedTabs().contains("Start"));
    }

    @Test
    public void refusedLocationShowsTheMissingPermissionsDialog() throws Exception {
        // The activity is built directly instead of through host.start, and the false passed to
        // follow is what this case uses for a refused location request.
        host.current = org.robolectric.Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity screen = host.follow(false);

        assertTrue(screen instanceof LauncherActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(screen.getString(com.bigfishventures.bigfish.R.string.utility_permissions_missing_title),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
