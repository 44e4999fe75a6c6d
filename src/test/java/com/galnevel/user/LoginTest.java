/*
 * Robolectric tests log fans in through the app's login screens and check the outcome in
 * UserController and in the "fans", "otps" and other entries of host.server's JSON state. They
 * cover phone or email followed by a password, the Sign in tab's profile and logout, moving a
 * second account's points over through the email code dialog, a fan of another group whose login
 * restarts the main screen, and Google and Twitter sign-in. allowEmailMerge,
 * openLoginWithSocialAccount and logInAsMorgan replace holder with a freshly started activity, so
 * later lookups must read the field and not a saved reference. top, root and type always act on
 * the current top fragment of that holder.
 */
package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.login.LoginDialogFragment;
import com.galnevel.user.login.LoginFragment;
import com.galnevel.user.login.PasswordLoginFragment;
import com.galnevel.user.profile.MergeAccountFragment;
import com.galnevel.user.profile.MergeSuccessDialog;
import com.galnevel.user.profile.UserMergeFragment;
import com.galnevel.sections.promos.PromosFragment;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.purchasesuccess.RedeemDetailFragment;
import com.google.gson.JsonArray;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowAlertDialog;


import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Log in on the login screen a section asks for (tab 29's screen): phone, then the password step, against the stand-in's fans. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost host;
    /**
     * Replaced whenever the app restarts its main screen, after host.publish or a login into
     * another group.
     */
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
        AppHost.loginStep(holder, "2175550102", PasswordLoginFragment.class);
        // The password step shows the number typed with a "+1-" prefix.
        assertTrue(AppHost.texts(root()).toString(), AppHost.texts(root()).contains("+1-2175550102"));

        type(R.id.etPassword, "jamie123");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);

        UserController users = UserController.getInstance(holder);
        assertTrue(users.isUserLoggedIn(holder));
        assertEquals("2", users.getFanModel(holder).getFanId());
        assertEquals("Jamie", users.getFanModel(holder).getFirstName());
        // The "fans" entry at index 1 is the fan with id "2"; its session id must be non-empty so
        // that matching the model's value means more than two empty strings being equal.
        synchronized (host.server.state()) {
            String sid = host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("s_id").getAsString();
            assertFalse(sid.isEmpty());
            assertEquals(sid, users.getFanModel(holder).getSid());
        }
        // A successful login leaves the password step.
        assertFalse(top() instanceof PasswordLoginFragment);
    }

    @Test
    public void emptyAndWrongPasswordsShowTheirMessagesAndLeaveTheFanOut() throws Exception {
        AppHost.loginStep(holder, "2175550102", PasswordLoginFragment.class);

        // The first LOGIN tap has an empty password field; the error must appear on tilPassword as
        // the enter-password string.
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(5);
        assertEquals(holder.getString(R.string.error_msg_enter_password),
                String.valueOf(((TextInputLayout) root().findViewById(R.id.tilPassword)).getError()));

        type(R.id.etPassword, "wrong-one");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);

        // The server's refusal is shown as text somewhere in the window, and the fan stays logged
        // out on the password step.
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
        // "Continue with Email" switches the input on the same LoginFragment instead of opening a
        // new screen.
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
        // Logout happens only after the confirm AlertDialog's positive button, and it is checked
        // after the run that follows.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(20);
        assertFalse(UserController.getInstance(holder).isUserLoggedIn(holder));
    }

    @Test
    public void theMergeScreensEmailDialogLogsInTheOtherFanAndShowsHisPoints() throws Exception {
        jamieOnTheMergeScreen();

        logInOnTheEmailDialog("morgan@example.com");

        // The other account's balance is shown as "40", a line break and the points string, and
        // the merge button becomes visible.
        assertEquals("40\n" + holder.getString(R.string.points),
                ((TextView) root().findViewById(R.id.tvEmailPoints)).getText().toString());
        assertTrue(root().findViewById(R.id.mergeButton).isShown());
    }

    @Test
    public void aPasswordLoginOpensTheMergeThatMovesTheOtherFansPoints() throws Exception {
        // Email merge must be enabled before the login, or the password login would not go on to
        // MergeAccountFragment.
        allowEmailMerge();
        AppHost.loginStep(holder, "2175550102", PasswordLoginFragment.class);
        type(R.id.etPassword, "jamie123");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof MergeAccountFragment);
        logInOnTheEmailDialog("morgan@example.com");

        root().findViewById(R.id.mergeButton).performClick();
        AppHost.run(40);

        android.app.Dialog done = ((MergeSuccessDialog) holder.getSupportFragmentManager().findFragmentByTag("MergeSuccessDialog")).getDialog();
        assertTrue(done.isShowing());
        String shown = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
        // The dialog text adds the signed-in fan's 120 to the other account's 40, giving 160,
        // which the local model also holds.
        assertTrue(shown, shown.contains("Points: 120 + 40 = 160"));
        assertEquals(160, UserController.getInstance(holder).getFanModel(holder).getPoints());
        // On the server, index 1 gets the 160 and records the merged email, while index 2 drops to
        // 0 points and status 0.
        synchronized (host.server.state()) {
            JsonArray fans = host.server.state().getAsJsonArray("fans");
            assertEquals(160, fans.get(1).getAsJsonObject().get("points").getAsInt());
            assertEquals("morgan@example.com", fans.get(1).getAsJsonObject().get("migrated_email_id").getAsString());
            assertEquals(0, fans.get(2).getAsJsonObject().get("points").getAsInt());
            assertEquals(0, fans.get(2).getAsJsonObject().get("status").getAsInt());
        }
    }

    @Test
    public void aFanOfAnotherGroupLogsInOnTheSignInTabAndStaysSignedInOnTheGroupsMainScreen() throws Exception {
        AppHost.openTab(holder, 1, "Sign in");
        logInAsMorgan();
        assertTrue(String.valueOf(top()), top() instanceof UserMergeFragment);
        assertTrue(AppHost.texts(root()).contains("Morgan Member"));
        // The signed-in fan of the other group can open tab 3, which shows PromosFragment.
        assertTrue(String.valueOf(top()), AppHost.openTab(holder, 3, "Members' offers") instanceof PromosFragment);

        assertTrue(String.valueOf(top()), AppHost.openTab(holder, 1, "Sign in") instanceof UserMergeFragment);
        assertTrue(root().findViewById(R.id.button_profile_logout).performClick());
        AppHost.run(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(20);
        assertFalse(UserController.getInstance(holder).isUserLoggedIn(holder));
    }

    @Test
    public void aFanOfAnotherGroupLogsInForTheWalletAndSeesHisBalanceAndARewardsDetail() throws Exception {
        synchronized (host.server.state()) {
            // A balance of 400 for the "fans" entry at index 2 makes the dashboard figure set only
            // for this test.
            host.server.state().getAsJsonArray("fans").get(2).getAsJsonObject().addProperty("points", 400);
        }
        assertTrue(holder.findViewById(R.id.appDrawer).performClick());
        AppHost.run(20);
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Rewards"));
        AppHost.run(20);
        logInAsMorgan();
        assertTrue(String.valueOf(top()), top() instanceof WalletDashboardFragment);
        assertEquals("400", ((TextView) root().findViewById(R.id.wallet_total_pts)).getText().toString());

        // Redeem, then the item label, must lead to RedeemDetailFragment.
        assertTrue(AppHost.tap(root(), "Redeem"));
        AppHost.run(20);
        assertTrue(AppHost.tap(root(), "Club scarf"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof RedeemDetailFragment);
    }

    /** Morgan (group 2) on the login screen: phone, password; the group's content is fetched and the main screen starts again. */
    private void logInAsMorgan() throws Exception {
        assertTrue(String.valueOf(top()), top() instanceof LoginFragment);
        MyGalneVelApplication.launchTime -= 10_000; // the fan takes more than ten seconds to log in
        type(R.id.etLoginID, "2175550103");
        assertTrue(AppHost.tap(root(), "CONTINUE"));
        AppHost.run(40);
        type(R.id.etPassword, "morgan123");
        assertTrue(AppHost.tap(root(), "LOGIN"));
        AppHost.run(40);
        HolderActivity old = holder;
        // Logging into another group finishes the old HolderActivity and starts a new one, which
        // becomes holder for every later lookup.
        holder = (HolderActivity) host.follow(true);
        assertTrue(old.isFinishing() && holder != old);
        assertEquals("3", UserController.getInstance(holder).getFanModel(holder).getFanId());
    }

    /** The app now lets fans merge an email account (new settings, a new data version): started again. */
    private void allowEmailMerge() throws Exception {
        // host.publish returns the restarted main screen with both settings switched on, and
        // holder is replaced by it.
        holder = host.publish("account_merge_allowed", "1", "allow_merge_email", "1");
    }

    @Test
    public void aLookupLostOnTheNetworkLeavesTheEmailDialogOpen() throws Exception {
        jamieOnTheMergeScreen();
        LoginDialogFragment dialog = codeTypedOnTheEmailDialog("morgan@example.com");

        // Later requests go to a loopback port where the connection fails, so the code Submit
        // below gets no answer.
        System.setProperty("api.base", "http://127.0.0.1:1");
        dialog.getView().findViewById(R.id.btSubmit).performClick();
        AppHost.run(40);

        // The lost request leaves the dialog added and puts the generic error text on screen.
        assertTrue(dialog.isAdded());
        List<String> shown = AppHost.texts(holder.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(holder.getString(R.string.error_msg_something_went_wrong)));
    }

    /** Email merges allowed, Jamie signs in and opens the Sign in tab. */
    private void jamieOnTheMergeScreen() throws Exception {
        allowEmailMerge();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        // the Sign in tab of a signed-in fan who may merge jumps on to the merge screen
        AppHost.openTab(holder, 1, "Sign in");
        AppHost.run(20);
        // The signed-in fan who may merge is sent on from the Sign in tab to MergeAccountFragment,
        // which the checks in the callers rely on.
        assertTrue(String.valueOf(top()), top() instanceof MergeAccountFragment);
    }

    /** The merge screen's email button, the login dialog: the address, Verify, the code mailed to it, Submit. */
    private void logInOnTheEmailDialog(String email) throws Exception {
        LoginDialogFragment dialog = codeTypedOnTheEmailDialog(email);
        dialog.getView().findViewById(R.id.btSubmit).performClick();
        AppHost.run(40);
        // A successful Submit removes the dialog.
        assertFalse(dialog.isAdded());
    }

    /** The merge screen's email button, the login dialog: the address, Verify, the code mailed to it typed. */
    private LoginDialogFragment codeTypedOnTheEmailDialog(String email) throws Exception {
        root().findViewById(R.id.emailButton).performClick();
        AppHost.run(5);
        // The email dialog is registered under the tag "Mobile".
        LoginDialogFragment dialog = (LoginDialogFragment) holder.getSupportFragmentManager().findFragmentByTag("Mobile");
        ((TextView) dialog.getView().findViewById(R.id.login_et_user_id)).setText(email);
        dialog.getView().findViewById(R.id.btVerify).performClick();
        AppHost.run(40);
        String code;
        synchronized (host.server.state()) {
            JsonArray otps = host.server.state().getAsJsonArray("otps");
            // The last "otps" entry must be the code just sent for this email with action
            // "merge_email"; an empty array would throw here.
            JsonObject otp = otps.get(otps.size() - 1).getAsJsonObject();
            assertEquals(email, otp.get("email").getAsString());
            assertEquals("merge_email", otp.get("action").getAsString());
            code = otp.get("code").getAsString();
        }
        // Submit is shown only after Verify has gone through, and the code read from the server is
        // typed in.
        assertTrue(dialog.getView().findViewById(R.id.btSubmit).isShown());
        ((TextView) dialog.getView().findViewById(R.id.etOTP)).setText(code);
        return dialog;
    }

    @Test
    public void twitterHandsInTheAccountAndTheFanItIsLinkedToIsLoggedIn() throws Exception {
        openLoginWithSocialAccount("twitter_id", "7770001");
        // The social id stored on the "fans" entry at index 1 is what links this sign-in to fan
        // "2".
        assertTrue(root().findViewById(R.id.btLoginWithTwitter).performClick());
        // Twitter's sign-in screen: the account typed, Sign in; it hands back the session
        Activity signIn = host.follow(true);
        ((TextView) signIn.findViewById(android.R.id.text1)).setText("7770001");
        ((TextView) signIn.findViewById(android.R.id.text2)).setText("jamiefan");
        assertTrue(AppHost.tap(signIn.getWindow().getDecorView(), "Sign in"));
        // Tapping Sign in finishes the sign-in activity at once, and its result code and intent
        // are passed back to the holder as they are.
        assertTrue(signIn.isFinishing());
        shadowOf(holder).receiveResult(signIn.getIntent(), shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        AppHost.run(40);
        assertJamieLoggedIn();
    }

    @Test
    public void googleHandsInTheAccountAndTheFanItIsLinkedToIsLoggedIn() throws Exception {
        openLoginWithSocialAccount("google_id", "g-5550001");
        assertTrue(root().findViewById(R.id.btLoginWithGoogle).performClick());
        AppHost.run(5);
        // Google's sign-in screen hands back a success status and the account (built from the JSON form the service keeps)
        ShadowActivity.IntentForResult signIn = shadowOf(holder).getNextStartedActivityForResult();
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-5550001").put("tokenId", "g-token")
                .put("email", "jamie@example.com").put("displayName", "Jamie Fan").put("givenName", "Jamie").put("familyName", "Fan")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("obfuscatedIdentifier", "g-5550001")
                .put("grantedScopes", new JSONArray()).toString());
        // The result carries the account and a success status under the extra keys the sign-in
        // result is read from.
        shadowOf(holder).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        AppHost.run(40);
        assertJamieLoggedIn();
    }

    /** The app offers Google and Twitter sign-in (a new config version, fetched at the next start); Jamie's account is linked to the social id. */
    private void openLoginWithSocialAccount(String field, String socialId) throws Exception {
        synchronized (host.server.state()) {
            // The social id is written before publish restarts the app, so the login that follows
            // can find fan "2" by it.
            host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().addProperty(field, socialId);
        }
        holder = host.publish("is_social_google_login", "1", "is_social_twitter_login", "1");
        // Opens the login section straight from UserController instead of through a tab.
        UserController.getInstance(holder).openLoginSectionAsChild(holder);
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof LoginFragment);
    }

    private void assertJamieLoggedIn() {
        UserController users = UserController.getInstance(holder);
        assertTrue(users.isUserLoggedIn(holder));
        assertEquals("2", users.getFanModel(holder).getFanId());
        synchronized (host.server.state()) {
            assertEquals(host.server.state().getAsJsonArray("fans").get(1).getAsJsonObject().get("s_id").getAsString(),
                    users.getFanModel(holder).getSid());
        }
        // Every social login must leave LoginFragment once the fan is signed in.
        assertFalse(String.valueOf(top()), top() instanceof LoginFragment);
    }

    private Fragment top() {
        return AppHost.top(holder);
    }

    private View root() {
        // Null when the top fragment has no view, and any lookup through it then throws.
        return top().getView();
    }

    private void type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }


}
