package com.galnevel.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galnevel.AppHost;
import com.galnevel.user.helper.UserController;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in fan's status at a later start: an access token the backend no longer takes (401) is fetched anew and the call repeated; a 403 signs the fan out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String storedToken() {
        return ((MyGalneVelApplication) host.app).getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
    }

    @Test
    public void a401AtTheFansStatusFetchesANewAccessTokenAndTheStartGoesOn() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        String old = storedToken();
        synchronized (host.server.state()) {
            host.server.state().getAsJsonObject("access_tokens").remove(old);
        }

        assertTrue(host.start(LauncherActivity.class) instanceof HolderActivity);

        assertNotEquals(old, storedToken());
        synchronized (host.server.state()) {
            assertTrue(host.server.state().getAsJsonObject("access_tokens").has(storedToken()));
        }
    }

    @Test
    public void a403AtTheFansStatusSignsTheFanOut() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        synchronized (host.server.state()) {
            JsonArray fans = host.server.state().getAsJsonArray("fans");
            for (int i = fans.size() - 1; i >= 0; i--) {
                if ("jamie@example.com".equals(fans.get(i).getAsJsonObject().get("email").getAsString())) {
                    fans.remove(i);
                }
            }
        }

        assertTrue(host.start(LauncherActivity.class) instanceof HolderActivity);

        assertFalse(UserController.getInstance(host.app).isUserLoggedIn(host.app));
    }
}
