/*
 * Drives the phone sign-up flow under Robolectric against an in-process server whose JSON state
 * the test reads and edits while holding that state object's lock. setUp turns on the
 * referral-code settings for app "1234" before the main screen opens. Each test enters a phone
 * number, reads the newest OTP from the server's "otps" array and types codes into the top
 * fragment's views. It then clicks and calls AppHost.run(40), and checks which fragment is on top
 * or what text shows. The first test goes on to fill in the details form and compares the app's
 * logged-in fan with the server's record; tearDown stops the host.
 */
package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.login.OTPVerificationFragment;
import com.galnevel.user.login.SignUpDetailsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign up with a new phone number: the OTP the stand-in issues, the details form with a referral code, the account completed. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // this app asks for a referral code at sign-up (the settings the app reads at start)
        synchronized (host.server.state()) {
            JsonObject settings = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234")
                    .getAsJsonObject("data").getAsJsonObject("MobappSetting");
            settings.addProperty("signup_referral_code", "1");
            settings.addProperty("is_referral_required", "1");
        }
        holder = host.mainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aNewPhoneIsVerifiedByOtpAndCompletedWithAReferralCode() throws Exception {
        AppHost.loginStep(holder, "2175550177", OTPVerificationFragment.class);

        String code;
        String referral;
        synchronized (host.server.state()) {
            JsonArray otps = host.server.state().getAsJsonArray("otps");
            // The newest OTP is the last element of "otps"; checking its number makes a code
            // issued for another phone fail here instead of at verification.
            JsonObject otp = otps.get(otps.size() - 1).getAsJsonObject();
            assertEquals("2175550177", otp.get("mobile_no").getAsString());
            code = otp.get("code").getAsString();
            // Referral code of the second fan in the server's "fans" array; the details form is
            // later expected to name its owner as "Jamie's  Referral Code", with the two spaces as
            // written.
            referral = host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("referral_code").getAsString();
        }

        // a wrong code is refused and the screen stays
        type(R.id.etOtp, code.equals("1111") ? "2222" : "1111");
        root().findViewById(R.id.btVerify).performClick();
        // Lets the verification request and any fragment change finish before the top fragment is
        // checked.
        AppHost.run(40);
        // The top fragment's string is the failure message, so a wrong screen is named in the
        // report.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof OTPVerificationFragment);

        type(R.id.etOtp, code);
        root().findViewById(R.id.btVerify).performClick();
        AppHost.run(40);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof SignUpDetailsFragment);

        type(R.id.etFName, "Robin");
        type(R.id.etLName, "Lee");
        type(R.id.etReferralCode, referral);
        // Pending work runs after the referral code is typed and before the form's texts are
        // searched for its owner's name.
        AppHost.run(40);
        assertTrue(AppHost.texts(root()).toString(), AppHost.texts(root()).contains("Jamie's  Referral Code"));
        root().findViewById(R.id.btGetStarted).performClick();
        AppHost.run(40);

        UserController users = UserController.getInstance(holder);
        assertTrue(users.isUserLoggedIn(holder));
        assertEquals("Robin", users.getFanModel(holder).getFirstName());
        synchronized (host.server.state()) {
            JsonObject fan = null;
            // Keeps the last fan with this number; if none matches, fan stays null and the next
            // line fails with a NullPointerException rather than an assertion message.
            for (com.google.gson.JsonElement e : host.server.state().getAsJsonArray("fans")) {
                if (e.getAsJsonObject().get("mobile_no").getAsString().equals("2175550177")) {
                    fan = e.getAsJsonObject();
                }
            }
            assertEquals("Robin", fan.get("firstName").getAsString());
            assertEquals("Lee", fan.get("lastName").getAsString());
            // A value of 1 is what this test expects once the details form has been submitted.
            assertEquals(1, fan.get("signup_status").getAsInt());
            assertEquals(referral, fan.get("reference_code").getAsString());
            // The fan id the app stored locally must be the one the server gave the new record.
            assertEquals(fan.get("id").getAsString(), users.getFanModel(holder).getFanId());
        }
    }

    @Test
    public void aResentOtpReplacesTheFirstOne() throws Exception {
        AppHost.loginStep(holder, "2175550188", OTPVerificationFragment.class);
        String first = newestCode();

        // "Resend OTP", offered when the wait is over: the stand-in sends a new code for the same request
        root().findViewById(R.id.tvOTPResend).performClick();
        AppHost.run(40);
        // Searches the whole window rather than the fragment's view for the resend message.
        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).toString(),
                AppHost.texts(holder.getWindow().getDecorView()).contains("OTP sent again to +1 2175550188"));
        String second = newestCode();

        // The first code must now be refused: the resend replaced it for the same request.
        type(R.id.etOtp, first);
        root().findViewById(R.id.btVerify).performClick();
        AppHost.run(40);
        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).toString(),
                AppHost.texts(holder.getWindow().getDecorView()).contains("Invalid OTP"));
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof OTPVerificationFragment);

        type(R.id.etOtp, second);
        root().findViewById(R.id.btVerify).performClick();
        AppHost.run(40);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof SignUpDetailsFragment);
    }

    /**
     * Hard-wired to 2175550188, so only the resend test can use it.
     */
    private String newestCode() {
        synchronized (host.server.state()) {
            JsonArray otps = host.server.state().getAsJsonArray("otps");
            JsonObject otp = otps.get(otps.size() - 1).getAsJsonObject();
            assertEquals("2175550188", otp.get("mobile_no").getAsString());
            return otp.get("code").getAsString();
        }
    }

    /**
     * Looked up afresh on each call, so after a fragment change the new screen's views are found.
     */
    private View root() {
        return AppHost.top(holder).getView();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private void type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }
}
