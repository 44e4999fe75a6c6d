package com.galnevel.sections.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.vip.VipLocationsFragment;
import com.google.gson.JsonArray;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
        assertTrue(shown.toString(), shown.toString().contains("Harbour Street") && shown.toString().contains("Market Square"));

        assertTrue(AppHost.tap(list.getView(), firstWith(shown, "Market Square")));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof LocationDetailsFragment);
        assertEquals("Market Square", shownLocation(details).getBranch());
    }

    @Test
    public void oneLocationOpensItsDetails() throws Exception {
        Fragment details = harbourStreetDetails();
        assertEquals("Harbour Street", shownLocation(details).getBranch());
        assertTrue(AppHost.texts(details.getView()).toString(), AppHost.texts(details.getView()).contains("Get directions"));
    }

    @Test
    public void getDirectionsWaitsForTheFirstFixAndRoutesFromIt() throws Exception {
        Fragment details = harbourStreetDetails();
        LocationTracker.getInstance().setCurrentLocation(null); // no fix yet, as in a fresh process
        LocationManager locations = (LocationManager) details.getActivity().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        // the screen sets itself as the button's listener once the map is ready, which this host never reports
        ((View.OnClickListener) details).onClick(details.getView().findViewById(R.id.mapButton));
        AppHost.run(2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.25);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).simulateLocation(fix);
        AppHost.run(2);
        Thread.sleep(1500); // the next poll finds it
        AppHost.run(2);

        Intent route = Shadows.shadowOf(details.getActivity()).getNextStartedActivity();
        assertTrue(String.valueOf(route), route != null && route.getDataString().startsWith("http://maps.google.com/maps?saddr=51.5,-0.25&daddr="));
    }

    /** The Locations tab with Harbour Street alone, which opens its details at once. */
    private Fragment harbourStreetDetails() throws Exception {
        synchronized (host.server.state()) {
            JsonArray locations = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonArray("Apptab").get(3).getAsJsonObject().getAsJsonArray("Location");
            locations.remove(1);
        }
        HolderActivity holder = host.mainScreen();

        Fragment details = AppHost.openTab(holder, 0, "Locations");
        assertTrue(String.valueOf(details), details instanceof LocationDetailsFragment);
        return details;
    }

    /**
     * The location the details screen is for. Its texts are filled in when the map is ready, which a
     * host without Google Play services never reports, so the screen's own location is read.
     */
    private static LocationDataModel shownLocation(Fragment details) {
        return details.getArguments().getParcelable("LOCATION_DATA_MODEL");
    }

    private static String firstWith(List<String> texts, String part) {
        for (String text : texts) {
            if (text.contains(part)) {
                return text;
            }
        }
        throw new AssertionError(part + " not in " + texts);
    }
}
