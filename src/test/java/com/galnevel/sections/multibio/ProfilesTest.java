package com.galnevel.sections.multibio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Profiles tab (feature -3, "get in touch"): it lists the contact lines of the member picked in Team;
 * a tap on an address writes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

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
    public void theProfilesTabShowsThePickedMembersContacts() throws Exception {
        HolderActivity holder = host.mainScreen();
        // The member must be picked in Team first, because Profiles shows the picked member's
        // lines.
        Fragment team = AppHost.openTab(holder, 1, "Team");
        // Categories start folded, so "Players" is tapped to show its members.
        assertTrue(AppHost.tap(team.getView(), "Players"));
        AppHost.run(5);
        assertTrue(AppHost.tap(team.getView(), "Alex Doe"));
        AppHost.run(30);

        // the member stays picked while the bio is on the back stack: the Profiles tab shows the member's contacts
        Fragment contacts = AppHost.openTab(holder, 2, "Profiles");
        assertTrue(String.valueOf(contacts), contacts instanceof MultiBioFragment);
        List<String> shown = AppHost.texts(contacts.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Email", "alex.doe@example.com", "Phone", "2175550199")));

        assertTrue(AppHost.tap(contacts.getView(), "alex.doe@example.com"));
        // A tap on the address hands it to a mail app through a SENDTO mailto intent instead of
        // showing anything in the app.
        Intent mail = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:alex.doe@example.com", mail.getDataString());
    }
}
