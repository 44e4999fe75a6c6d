/*
 * Tests the wallet from the Rewards tab as jamie, whose server record (fan "2") gets 400 points in
 * setUp, with the app setting is_referral_required turned on. openSection goes through the menu's
 * grid to the wallet dashboard and into a section, scrolling once if its label isn't found. Each
 * test then checks the screens and dialogs that appear, and the server's JSON state: points,
 * reward stock, gift and promo codes, reserved rewards and wallets. Every access to that state
 * holds its lock; points() takes the lock itself, while fan() must be called with it already held.
 */
package com.galnevel.sections.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.wallet.history.WalletHistoryFragment2;
import com.galnevel.sections.wallet.purchasesuccess.RedeemDetailFragment;
import com.galnevel.spendloyalty.RedeemCongratsFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet's rewards, gifts and promo codes: a signed-in fan with 400 points, from the Rewards tab. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private AppHost host;
    /**
     * Assigned in setUp and reassigned after a rotation, because the recreated activity replaces
     * the old one.
     */
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The state is edited before mainScreen, so the app's first load already sees the 400
        // points and the referral setting.
        synchronized (host.server.state()) {
            // Fan "2" is the record whose points every test checks after signing in as jamie.
            fan("2").addProperty("points", 400);
            host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonObject("MobappSetting").addProperty("is_referral_required", "1");
        }
        holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
    }


    @After
    public void tearDown() {
        host.stop();
    }

    /** The fan's record in the stand-in (call with its state locked). */
    private JsonObject fan(String fanId) {
        // Linear scan comparing ids as strings; an unknown id ends in an AssertionError naming it,
        // so the test fails with a clear message.
        for (JsonElement fan : host.server.state().getAsJsonArray("fans")) {
            if (fan.getAsJsonObject().get("id").getAsString().equals(fanId)) {
                return fan.getAsJsonObject();
            }
        }
        throw new AssertionError("no fan " + fanId);
    }

    /**
     * Java locks are reentrant, so this also works when called from inside a block that already
     * holds the state's lock.
     */
    private int points() {
        synchronized (host.server.state()) {
            return fan("2").get("points").getAsInt();
        }
    }

    private Fragment top() {
        return AppHost.top(holder);
    }

    private View screen() {
        return holder.getWindow().getDecorView();
    }

    /** The menu's grid, the Rewards tab (26) and one of its sections. */
    private void openSection(String label) throws Exception {
        // performClick returns true only when the view has a click listener, so the assert also
        // checks that the drawer button is wired.
        assertTrue(holder.findViewById(R.id.appDrawer).performClick());
        AppHost.run(20);
        assertTrue(AppHost.tap(screen(), "Rewards"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof WalletDashboardFragment);
        // tap returns false when no view shows the label; scrolling the dashboard once brings
        // lower sections into view before a second, asserted try.
        if (!AppHost.tap(screen(), label)) {
            AppHost.scrollDown(top().getView());
            AppHost.run(5);
            assertTrue(AppHost.texts(screen()).toString(), AppHost.tap(screen(), label));
        }
        AppHost.run(20);
    }

    /**
     * Reads the texts from the dialog's own window, because dialogs are not drawn in the
     * activity's decor view.
     */
    private static List<String> texts(DialogFragment dialog) {
        return AppHost.texts(dialog.getDialog().getWindow().getDecorView());
    }

    @Test
    public void aRewardIsBoughtWithPointsAndRedeemedAtAnOutlet() throws Exception {
        openSection("Redeem");
        assertTrue(AppHost.tap(screen(), "Club scarf"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof RedeemDetailFragment);
        assertTrue(AppHost.texts(screen()).contains("The home colours."));

        // The button is found by its id, not by its label.
        assertTrue(top().getView().findViewById(R.id.redeem_detail_btn).performClick());
        AppHost.run(20);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("Choose the outlet where you want to spend your Points."));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.run(20);
        // The outlet chooser is a framework android.app.DialogFragment, so it is looked up through
        // getFragmentManager() and not the support manager.
        android.app.DialogFragment outlets = (android.app.DialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        assertTrue(AppHost.tap(outlets.getDialog().getWindow().getDecorView(), "Harbour Street"));
        AppHost.run(20);

        assertTrue(String.valueOf(top()), top() instanceof RedeemCongratsFragment);
        List<String> shown = AppHost.texts(screen());
        assertTrue(shown.toString(), shown.contains("Club scarf") && shown.contains("At Demo Fan Club, Harbour Street") && shown.contains("5001"));
        // 400 points before the purchase and 100 after, so the scarf cost 300; reward 602's stock
        // must also read 1 afterwards.
        assertEquals(100, points());
        synchronized (host.server.state()) {
            assertEquals(1, host.server.state().getAsJsonObject("reward_stock").get("602").getAsInt());
        }
    }

    /** Send points: 20 sent; what the gift dialog says. */
    private List<String> giftTwentyPoints() throws Exception {
        openSection("Send points");
        ((EditText) top().getView().findViewById(R.id.wallet_gift_et)).setText("20");
        assertTrue(AppHost.tap(screen(), "SEND POINTS"));
        AppHost.run(20);
        // The gift dialog is looked up by its tag "gift_dialog" and its texts returned.
        return texts((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("gift_dialog"));
    }

    /** The gift dialog closed, back on the dashboard, its History. */
    private void openHistoryAfterTheGift() throws Exception {
        ((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("gift_dialog")).dismiss();
        // Back from Send points to the wallet dashboard, where History sits low enough that a
        // scroll is needed first.
        holder.onBackPressed();
        AppHost.run(20);
        AppHost.scrollDown(top().getView());
        AppHost.run(5);
        assertTrue(AppHost.tap(screen(), "History"));
        AppHost.run(30);
    }

    @Test
    public void giftedPointsBecomeACodeThatTheHistoryKeeps() throws Exception {
        List<String> said = giftTwentyPoints();
        assertTrue(said.toString(), said.contains("Your gift code for 20 points is ready."));
        // The code is taken as the text that directly follows the "Gift Code" label, so it depends
        // on that label preceding the code in view order.
        String code = said.get(said.indexOf("Gift Code") + 1);
        synchronized (host.server.state()) {
            JsonObject issued = host.server.state().getAsJsonObject("redeem_codes").getAsJsonObject(code);
            assertEquals("2", issued.get("fan_id").getAsString());
            assertEquals(20, issued.get("amount").getAsInt());
        }
        // 400 minus the 20 sent leaves 380, both on the server and on screen.
        assertEquals(380, points());
        assertTrue(AppHost.texts(screen()).contains("380"));

        openHistoryAfterTheGift();
        assertTrue(String.valueOf(top()), top() instanceof WalletHistoryFragment2);
        List<String> history = AppHost.texts(screen());
        // The history row must show both its type and the issued code.
        assertTrue(history.toString(), history.contains("Gift code") && history.contains(code));
    }

    /** The first shown view with the id under the view. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aGiftCodeCancelledFromTheHistoryReturnsItsPoints() throws Exception {
        List<String> said = giftTwentyPoints();
        String code = said.get(said.indexOf("Gift Code") + 1);
        openHistoryAfterTheGift();
        assertEquals(380, points());

        // Clicks the cancel control of the first shown history row, the gift code issued above.
        assertTrue(shown(screen(), R.id.row_pnt_cancel).performClick());
        AppHost.run(5);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("Are you sure you want cancel this code"));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.run(20);

        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(told.getWindow().getDecorView()).toString(),
                AppHost.texts(told.getWindow().getDecorView()).contains("The code " + code + " was cancelled and 20 points returned."));
        // The 20 points come back: 380 plus 20 restores 400, and the code is marked cancelled on
        // the server.
        assertEquals(400, points());
        synchronized (host.server.state()) {
            assertTrue(host.server.state().getAsJsonObject("redeem_codes").getAsJsonObject(code).get("cancelled").getAsBoolean());
        }
    }

    /** Earn points, Promo Codes, the code typed and sent. */
    private void applyPromoCode(String code) throws Exception {
        openSection("Earn points");
        assertTrue(AppHost.tap(screen(), "Promo Codes"));
        AppHost.run(10);
        ((EditText) screen().findViewById(R.id.wallet_promo_et)).setText(code);
        assertTrue(screen().findViewById(R.id.wallet_promo_btn).performClick());
        AppHost.run(20);
    }

    @Test
    public void aPromoCodeAddsItsPoints() throws Exception {
        applyPromoCode("WELCOME10");

        List<String> said = texts((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("promo_dialog"));
        assertTrue(said.toString(), said.contains("Welcome! 10 points are yours."));
        // WELCOME10 adds 10 points: 400 plus 10 is 410.
        assertEquals(410, points());
        synchronized (host.server.state()) {
            // The JSON text of "used_by" must contain the quoted id "2", so the use is tied to
            // this fan.
            assertTrue(host.server.state().getAsJsonObject("promo_codes").getAsJsonObject("WELCOME10").get("used_by").toString().contains("\"2\""));
        }
    }

    @Test
    public void thePromoCodesDialogStillShowsItsPointsAfterARotation() throws Exception {
        applyPromoCode("WELCOME10");

        holder = AppHost.rotate(holder);
        AppHost.run(20);
        List<String> said = texts((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("promo_dialog"));
        // The dialog must still show the amount "10" and its message after the activity is
        // recreated.
        assertTrue(said.toString(), said.contains("10") && said.contains("Welcome! 10 points are yours."));
    }

    @Test
    public void aRewardIsReservedWithPoints() throws Exception {
        openSection("Redeem");
        assertTrue(AppHost.tap(screen(), "Away day coach seat"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof RedeemDetailFragment);
        assertTrue(AppHost.tap(top().getView(), "RESERVE NOW"));
        AppHost.run(30);

        assertTrue(String.valueOf(top()), top() instanceof RedeemCongratsFragment);
        // Reserving reward 604 takes 100 points: 400 minus 100 leaves 300.
        assertEquals(300, points());
        synchronized (host.server.state()) {
            JsonObject reserved = host.server.state().getAsJsonArray("reserved_rewards").get(0).getAsJsonObject();
            assertEquals("2", reserved.get("fan_id").getAsString());
            assertEquals("604", reserved.get("reward_id").getAsString());
            List<String> shown = AppHost.texts(screen());
            // The reserved record's own reward_code must be the code shown on the congratulations
            // screen.
            assertTrue(shown.toString(), shown.contains("Away day coach seat") && shown.contains(reserved.get("reward_code").getAsString()));
        }
    }

    /** Earn points, Refer n Earn, the code typed and applied. */
    private void applyReferralCode(String code) throws Exception {
        openSection("Earn points");
        assertTrue(AppHost.tap(screen(), "Refer n Earn"));
        AppHost.run(10);
        ((EditText) shown(screen(), R.id.wallet_ref_et)).setText(code);
        assertTrue(shown(screen(), R.id.tvApplyCode).performClick());
        AppHost.run(20);
    }

    @Test
    public void anotherFansReferralCodeEarnsBothFans() throws Exception {
        applyReferralCode("MORGN3");

        List<String> said = texts((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("referral_dialog"));
        assertTrue(said.toString(), said.contains("Referral code applied."));
        // Jamie gets 25 points: 400 plus 25 is 425; morgan's record (fan "3") must read 90 after
        // the referral.
        assertEquals(425, points());
        synchronized (host.server.state()) {
            assertEquals(90, fan("3").get("points").getAsInt());
            // Jamie's wallet (key "2") records MORGN3 as its reference code.
            assertEquals("MORGN3", host.server.state().getAsJsonObject("wallets").getAsJsonObject("2").get("reference_code").getAsString());
        }
        assertTrue(AppHost.texts(screen()).contains("APPLIED"));
    }

    @Test
    public void ownReferralCodeIsRefusedWithItsMessage() throws Exception {
        applyReferralCode("JAMIE1");

        // Jamie's own code is refused with a message on screen and no dialog, and the points stay
        // at 400.
        assertTrue(AppHost.texts(screen()).toString(), AppHost.texts(screen()).contains("You cannot use your own referral code."));
        assertEquals(400, points());
    }
}
