package com.galnevel.sections.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.VipLocationsFragment;
import com.google.gson.JsonArray;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Locations tab: several locations open the list, one location opens its details at once. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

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
    public void severalLocationsOpenTheListAndATapOpensOne() throws Exception {
        HolderActivity holder = host.mainScreen();

        Fragment list = AppHost.openTab(holder, 0, "Locations");
        assertTrue(String.valueOf(list), list instanceof VipLocationsFragment);
        List<String> shown = AppHost.texts(list.getView());
        // The locations are matched in the joined texts because each name sits inside a longer
        // line.
        assertTrue(shown.toString(), shown.toString().contains("Harbour Street") && shown.toString().contains("Market Square"));

        // tap needs a whole shown text, so the first line containing "Market Square" is used.
        assertTrue(AppHost.tap(list.getView(), firstWith(shown, "Market Square")));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof LocationDetailsFragment);
        assertEquals("Market Square", shownLocation(details).getBranch());
    }

    @Test
    public void oneLocationOpensItsDetails() throws Exception {
        synchronized (host.server.state()) {
            // Apptab 3 holds the locations; the edit must come before mainScreen loads the app.
            JsonArray locations = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonArray("Apptab").get(3).getAsJsonObject().getAsJsonArray("Location");
            // Removing entry 1 leaves only Harbour Street, so the tab skips the list.
            locations.remove(1);
        }
        HolderActivity holder = host.mainScreen();

        Fragment details = AppHost.openTab(holder, 0, "Locations");
        assertTrue(String.valueOf(details), details instanceof LocationDetailsFragment);
        assertEquals("Harbour Street", shownLocation(details).getBranch());
        // Unlike the branch name, "Get directions" is shown without waiting for the map.
        assertTrue(AppHost.texts(details.getView()).toString(), AppHost.texts(details.getView()).contains("Get directions"));
    }

    /**
     * The location the details screen is for. Its texts are filled in when the map is ready, which a
     * host without Google Play services never reports, so the screen's own location is read.
     */
    private static LocationDataModel shownLocation(Fragment details) {
        // Null if the screen was opened without this argument.
        return details.getArguments().getParcelable("LOCATION_DATA_MODEL");
    }

    private static String firstWith(List<String> texts, String part) {
        for (String text : texts) {
            if (text.contains(part)) {
                return text;
            }
        }
        // The message lists every shown text, to show what was there instead.
        throw new AssertionError(part + " not in " + texts);
    }
}
