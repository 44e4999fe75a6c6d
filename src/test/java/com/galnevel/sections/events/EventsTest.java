/*
 * Drives the Events tab through AppHost under Robolectric: each test gets a new host, opens tab 0,
 * taps list rows by their text and reads back the texts of the fragment on top of the holder. The
 * tests share the JSON state kept by host.server. One test edits that state before the main screen
 * is built. Another holds the state's lock so that a request answered from it waits until the lock
 * is released.
 */
package com.galnevel.sections.events;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Events tab: upcoming and past events under date headers; a tap opens the details, whose map button opens the map. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Built in setUp before each test and stopped in tearDown after it.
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
    public void theListOpensAnEventsDetailsAndItsMap() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment events = AppHost.openTab(holder, 0, "Events");
        assertTrue(String.valueOf(events), events instanceof EventsFragment);
        List<String> shown = AppHost.texts(events.getView());
        // the stand-in's upcoming events, soonest first, each under its date header
        assertTrue(shown.toString(), shown.indexOf("Season opener") >= 0 && shown.indexOf("Season opener") < shown.indexOf("Quiz night"));
        // contains matches whole text items here, so each date header must appear as its own text
        // and not as part of a longer one.
        assertTrue(shown.toString(), shown.contains("05 Sep") && shown.contains("12 Sep"));

        // The tap's result is asserted, so a missing row fails here and not later at the
        // fragment-type check.
        assertTrue(AppHost.tap(events.getView(), "Quiz night"));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof EventDetailsFragment);
        shown = AppHost.texts(details.getView());
        assertTrue(shown.toString(), shown.contains("Quiz night"));
        // The venue is checked in the joined list text, so it passes even when it is only part of
        // a longer text item.
        assertTrue(shown.toString(), shown.toString().contains("Market Square Hall"));

        // The map button is reached by its id in the details layout rather than by a shown text.
        details.getView().findViewById(R.id.displayMap).performClick();
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EventMapFragment);
    }

    @Test
    public void backBeforeAnEventsDetailsArriveLeavesTheListShown() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment events = AppHost.openTab(holder, 0, "Events");
        // the stand-in answers only once the state is free: the details screen opens, asks for its
        // event, and back is pressed before the answer comes
        synchronized (host.server.state()) {
            // Everything inside this block runs while the state object is held, so the details
            // request opened by this tap cannot be answered yet.
            assertTrue(AppHost.tap(events.getView(), "Quiz night"));
            AppHost.run(5);
            assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EventDetailsFragment);
            // Back is pressed while the lock is still held, so the details screen is gone before
            // its answer exists.
            holder.onBackPressed();
            AppHost.run(5);
        }
        // Once the block ends, the delayed answer is let through. The list must still be on top,
        // so the late answer must not bring the details back.
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EventsFragment);
    }

    @Test
    public void anEventWithoutCoordinatesOpensWithItsVenueCityAndCountry() throws Exception {
        // The edit is made under the lock and before mainScreen is called, so the app sees the
        // event without coordinates from the start.
        synchronized (host.server.state()) {
            for (JsonElement event : host.server.state().getAsJsonArray("events")) {
                // Only the event titled Quiz night loses its latitude and longitude. The other
                // events keep theirs.
                if (event.getAsJsonObject().get("title").getAsString().equals("Quiz night")) {
                    event.getAsJsonObject().remove("latitude");
                    event.getAsJsonObject().remove("longitude");
                }
            }
        }
        HolderActivity holder = host.mainScreen();
        Fragment events = AppHost.openTab(holder, 0, "Events");
        assertTrue(AppHost.tap(events.getView(), "Quiz night"));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof EventDetailsFragment);
        List<String> shown = AppHost.texts(details.getView());
        // The venue, city and country are expected as one text item joined by commas.
        assertTrue(shown.toString(), shown.contains("Market Square Hall, Springfield, United States"));
    }
}
