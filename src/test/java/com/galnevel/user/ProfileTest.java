package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.profile.EditAddressFragment;
import com.galnevel.user.profile.EditProfileFragment;
import com.galnevel.user.profile.UserMergeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in fan's profile (the Sign in tab) and its edit screen, saved to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theProfileShowsTheFanAndSavesANewFirstName() throws Exception {
        AppHost.openTab(holder, 1, "Sign in");
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof UserMergeFragment);
        assertTrue(AppHost.texts(root()).toString(), AppHost.texts(root()).contains("jamie@example.com"));

        assertTrue(AppHost.texts(root()).toString(), AppHost.tap(root(), holder.getString(R.string.edit_profile)));
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EditProfileFragment);
        root().findViewById(R.id.update_profile_btn_action).performClick();
        AppHost.run(5);
        ((TextView) root().findViewById(R.id.update_profile_et_fname)).setText("Jay");
        assertTrue(AppHost.tap(root(), holder.getString(R.string.label_text_save_changes)));
        AppHost.run(40);

        assertEquals("Jay", UserController.getInstance(holder).getFanModel(holder).getFirstName());
        synchronized (host.server.state()) {
            assertEquals("Jay", host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("firstName").getAsString());
        }
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof UserMergeFragment);
    }

    @Test
    public void anAddressTypedOnTheEditScreenIsKeptForTheFan() throws Exception {
        AppHost.openTab(holder, 1, "Sign in");
        assertTrue(AppHost.tap(root(), holder.getString(R.string.edit_profile)));
        AppHost.run(20);
        root().findViewById(R.id.update_profile_btn_action).performClick();
        AppHost.run(5);
        assertTrue(root().findViewById(R.id.update_profile_et_address).performClick());
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EditAddressFragment);

        ((TextView) root().findViewById(R.id.etAddressLine1)).setText("12 Elm Street");
        ((TextView) root().findViewById(R.id.etCity)).setText("Chicago");
        ((TextView) root().findViewById(R.id.etCountry)).setText("USA");
        ((TextView) root().findViewById(R.id.etZipCode)).setText("60601");
        root().findViewById(R.id.btSaveAddress).performClick();
        AppHost.run(40);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof EditProfileFragment);
        assertEquals("Chicago", UserController.getInstance(holder).getFanModel(holder).getAddressInfo().city);
        synchronized (host.server.state()) {
            com.google.gson.JsonObject address = host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject()
                    .getAsJsonObject("address_info");
            assertEquals("12 Elm Street", address.get("address_line_1").getAsString());
            assertEquals("60601", address.get("pincode").getAsString());
        }
    }

    private View root() {
        return AppHost.top(holder).getView();
    }
}
