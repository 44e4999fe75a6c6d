/*
 * Goes through "Forgot password?" from the password step after entering a phone number. The test
 * reads the code the server stored in its "otps" array, types it on the verification screen, then
 * sets a new password on the update screen. On the way it checks that an empty password is refused
 * with the screen's own error. Finally it checks the toast and the password stored for the fan.
 */
package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.login.OTPVerificationFragment;
import com.galnevel.user.login.PasswordLoginFragment;
import com.galnevel.user.login.UpdatePasswordFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot password on the password step (phone, as the app is set up): the code the stand-in sends, then a new password it keeps. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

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
    public void aForgottenPasswordIsReplacedAfterTheTextedCode() throws Exception {
        // loginStep enters the phone number and stops once the password step is on top.
        AppHost.loginStep(holder, "2175550102", PasswordLoginFragment.class);

        assertTrue(AppHost.tap(root(), "Forgot password?"));
        AppHost.run(40);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof OTPVerificationFragment);
        String code;
        synchronized (host.server.state()) {
            JsonArray otps = host.server.state().getAsJsonArray("otps");
            // The last entry is the code made by this request.
            JsonObject otp = otps.get(otps.size() - 1).getAsJsonObject();
            assertEquals("2175550102", otp.get("mobile_no").getAsString());
            assertEquals("forgot_pwd", otp.get("action").getAsString());
            code = otp.get("code").getAsString();
        }
        type(R.id.etOtp, code);
        root().findViewById(R.id.btVerify).performClick();
        AppHost.run(40);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof UpdatePasswordFragment);

        // an empty password is refused with the screen's own message
        root().findViewById(R.id.btUpdatePassword).performClick();
        AppHost.run(5);
        // getError returns a CharSequence that may be null; String.valueOf turns null into "null",
        // so a missing error fails the comparison instead of throwing.
        assertEquals(holder.getString(R.string.error_msg_enter_password),
                String.valueOf(((TextInputLayout) root().findViewById(R.id.tilPassword)).getError()));

        type(R.id.etPassword, "fresh-start9");
        root().findViewById(R.id.btUpdatePassword).performClick();
        AppHost.run(40);
        assertEquals("Your password has been updated", ShadowToast.getTextOfLatestToast());
        synchronized (host.server.state()) {
            // Index 1 of "fans" is the signed-in fan in the server's data.
            assertEquals("fresh-start9", host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("password").getAsString());
        }
    }

    /**
     * Reads the current top fragment on every call, since each step replaces the screen.
     */
    private View root() {
        return AppHost.top(holder).getView();
    }

    /**
     * Types into a field of whichever screen is on top now.
     */
    private void type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }
}
