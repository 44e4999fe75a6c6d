package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.login.LoginFragment;
import com.galnevel.user.login.PasswordLoginFragment;
import com.galnevel.user.profile.UserMergeFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowAlertDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in on the login screen a section asks for (tab 29's screen): phone, then the password step, against the stand-in's fans. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        holder = host.mainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void phoneAndPasswordLogTheFanIn() throws Exception {
        openPasswordStepFor("2175550102");
        assertTrue(AppHost.texts(root()).toString(), AppHost.texts(root()).contains("+1-2175550102"));

        type(R.id.etPassword, "jamie123");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);

        UserController users = UserController.getInstance(holder);
        assertTrue(users.isUserLoggedIn(holder));
        assertEquals("2", users.getFanModel(holder).getFanId());
        assertEquals("Jamie", users.getFanModel(holder).getFirstName());
        synchronized (host.server.state()) {
            String sid = host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("s_id").getAsString();
            assertFalse(sid.isEmpty());
            assertEquals(sid, users.getFanModel(holder).getSid());
        }
        assertFalse(top() instanceof PasswordLoginFragment);
    }

    @Test
    public void emptyAndWrongPasswordsShowTheirMessagesAndLeaveTheFanOut() throws Exception {
        openPasswordStepFor("2175550102");

        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(5);
        assertEquals(holder.getString(R.string.error_msg_enter_password),
                String.valueOf(((TextInputLayout) root().findViewById(R.id.tilPassword)).getError()));

        type(R.id.etPassword, "wrong-one");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);

        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).toString(),
                AppHost.texts(holder.getWindow().getDecorView()).contains("Incorrect password"));
        assertFalse(UserController.getInstance(holder).isUserLoggedIn(holder));
        assertTrue(top() instanceof PasswordLoginFragment);
    }

    @Test
    public void theSignInTabKeepsItsScreenTakesAnEmailLoginAndLogsOut() throws Exception {
        assertTrue(String.valueOf(top()), AppHost.openTab(holder, 1, "Sign in") instanceof LoginFragment);
        assertTrue(AppHost.tap(root(), "Continue with Email"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof LoginFragment);

        type(R.id.etLoginID, "jamie@example.com");
        assertTrue(AppHost.tap(root(), "CONTINUE"));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof PasswordLoginFragment);
        type(R.id.etPassword, "jamie123");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);
        assertTrue(UserController.getInstance(holder).isUserLoggedIn(holder));
        assertEquals("jamie@example.com", UserController.getInstance(holder).getFanModel(holder).getEmail());
        // signed in, the tab shows the fan's profile with its log-out button
        assertTrue(String.valueOf(top()), AppHost.openTab(holder, 1, "Sign in") instanceof UserMergeFragment);
        assertTrue(root().findViewById(R.id.button_profile_logout).performClick());
        AppHost.run(5);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(20);
        assertFalse(UserController.getInstance(holder).isUserLoggedIn(holder));
    }

    /** The login screen, phone mode, Jamie's number typed, CONTINUE: the stand-in knows the fan and her password. */
    private void openPasswordStepFor(String phone) throws Exception {
        // the login screen a section asks for (the Sign in tab's screen, opened above the main screen)
        UserController.getInstance(holder).openLoginSectionAsChild(holder);
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof LoginFragment);

        type(R.id.etLoginID, phone);
        assertTrue(AppHost.tap(root(), "CONTINUE"));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof PasswordLoginFragment);
    }

    private Fragment top() {
        return AppHost.top(holder);
    }

    private View root() {
        return top().getView();
    }

    private void type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }


}
