/*
 * Exercises the Photos tab in a Robolectric app host, following a photo from the grid to the
 * gallery pager and then to the viewer activity. The viewer is launched by an intent, so the test
 * reads that intent from the holder's shadow and builds the activity itself. The second test adds
 * twenty albums to the server's JSON state before the main screen loads, then counts the grid
 * cells.
 */
package com.galnevel.sections.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.utilities.PhotoViewerFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Photos tab: the root album's photos in a grid; a tap opens the gallery at that photo, and a tap there the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * Created anew before each test and stopped after it, so state added by one test doesn't reach
     * the next.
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
    public void aPhotoOpensInTheGalleryAndTheViewer() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment photos = AppHost.openTab(holder, 0, "Photos");
        assertTrue(String.valueOf(photos), photos instanceof PhotosFragment);
        GridView grid = (GridView) photos.getView().findViewById(R.id.photos_grid);
        // Two cells: the two photos of the root album in the initial state.
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is the second photo, which is why the gallery's counter reads "2 / 2".
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        AppHost.run(20);
        Fragment gallery = AppHost.top(holder);
        assertTrue(String.valueOf(gallery), gallery instanceof PhotoGalleryFragment);
        TextView caption = (TextView) gallery.getView().findViewById(R.id.photo_gallery_caption);
        TextView counter = (TextView) gallery.getView().findViewById(R.id.photo_gallery_counter);
        assertEquals("The crowd", caption.getText().toString());
        assertEquals("2 / 2", counter.getText().toString());
        // isShown also requires every ancestor to be visible, so the caption must really be on
        // screen, not just set.
        assertTrue(caption.isShown());

        ViewPager pager = (ViewPager) gallery.getView().findViewById(R.id.photo_gallery_pager);
        pager.getChildAt(0).findViewById(R.id.ivGalleryPhoto).performClick();
        // Robolectric records started activities rather than launching them; the recorded intent
        // names the viewer class and carries its extras.
        Intent started = shadowOf(holder).getNextStartedActivity();
        assertEquals(PhotoViewerFragment.class.getName(), started.getComponent().getClassName());
        // setup() drives the built activity through create, start and resume, with the recorded
        // intent as its own.
        Activity viewer = Robolectric.buildActivity(PhotoViewerFragment.class, started).setup().get();
        AppHost.run(10);
        // the info button shows the photo's caption
        viewer.findViewById(R.id.photo_viewer_infobtn).performClick();
        AppHost.run(5);
        assertEquals("The crowd", ((TextView) viewer.findViewById(R.id.photo_viewer_info_title)).getText().toString());
    }

    @Test
    public void moreAlbumsThanAStoredPageHoldsAreEachShownOnce() throws Exception {
        // the root album and twenty more: the stored pages hold twenty each
        synchronized (host.server.state()) {
            // Every tab is visited, but only those that have an "Album" array get new albums,
            // because the has() check sits in the loop condition.
            for (JsonElement tab : host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data").getAsJsonArray("Apptab")) {
                for (int i = 1; tab.getAsJsonObject().has("Album") && i <= 20; i++) {
                    // For i from 1 to 20 this adds albums with ids 21 to 40 and one photo each,
                    // with ids 201 to 220; all of them reuse the same image URLs.
                    tab.getAsJsonObject().getAsJsonArray("Album").add(new Gson().fromJson(String.format("{id: '%d', albumName: 'Away day %d', isRoot: false, Album: [],"
                            + " Photo: [{id: '%d', thumbImg: 'http://127.0.0.1/img/photo_111_t.png', largeImg: 'http://127.0.0.1/img/photo_111.png', caption: 'Away'}]}", 20 + i, i, 200 + i), JsonObject.class));
                }
            }
        }
        // The main screen is opened only after the state is edited, so the first load of the
        // albums already includes the twenty new ones.
        Fragment photos = AppHost.openTab(host.mainScreen(), 0, "Photos");
        // the root album's two photos, then one folder for each other album
        assertEquals(22, ((GridView) photos.getView().findViewById(R.id.photos_grid)).getAdapter().getCount());
    }
}
