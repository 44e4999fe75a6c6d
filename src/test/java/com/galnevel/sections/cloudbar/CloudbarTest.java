/*
 * Walks a signed-in fan through cloud bar feature 35 and then checks the server state the host
 * keeps. Each test seeds that state under its lock and opens the feature through
 * LoyaltyTest.openFeature. It taps items by visible text, clicks dialog buttons by view id and
 * runs the host between steps. Afterwards it reads back the reserved_rewards, fans and
 * reward_gifts records. The three cases cover reserving a bottle with wallet money, consuming
 * servings of a reserved bottle at a chosen outlet, and applying another fan's gift code.
 */
package com.galnevel.sections.cloudbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.bigfishventures.bigfish.R;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.loyalty.LoyaltyTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cloud bar: a signed-in fan reserves a bottle from the categories with wallet money and consumes servings of a reserved one. */
@RunWith(RobolectricTestRunner.class)
public class CloudbarTest {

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
    public void aBottleIsReservedWithWalletMoney() throws Exception {
        synchronized (host.server.state()) {
            // Fan 2 starts with 100 in the wallet so the end check can show what the reservation
            // took: 100 less a 60 cost leaves the 40 asserted below.
            fan("2").addProperty("amount", 100);
        }
        HolderActivity holder = LoyaltyTest.openFeature(host, "35");
        View root = holder.getWindow().getDecorView();
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof CloudbarFragment);
        // Both category names must be on screen before any tap, which shows the categories have
        // loaded.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("Spirits", "Beer")));

        assertTrue(AppHost.tap(root, "Spirits"));
        AppHost.run(5);
        // The screen texts are the assertion message, so a failed tap shows what was visible.
        assertTrue(AppHost.texts(root).toString(), AppHost.tap(root, "Whisky bottle"));
        AppHost.run(10);
        // the outlets where the bottle is kept, then its detail
        Fragment page = AppHost.top(holder).getChildFragmentManager().getFragments().get(0);
        DialogFragment outlets = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(RewardLocationsDialog.class.getName());
        // Agreeing in the outlet dialog is expected to lead to RewardDetailFragment.
        outlets.getDialog().findViewById(R.id.diag_cloudbar_btn_agree).performClick();
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof RewardDetailFragment);

        holder.findViewById(R.id.frag_cbar_reward_detail_btn).performClick();
        AppHost.run(5);
        // The confirmation is a ConsumeRewardDialog, a child of the detail fragment, found under
        // its class name as tag even though this flow reserves.
        DialogFragment confirm = (DialogFragment) AppHost.top(holder).getChildFragmentManager().findFragmentByTag(
                com.galnevel.sections.cloudbar.redeem.ConsumeRewardDialog.class.getName());
        confirm.getDialog().findViewById(R.id.diag_reserve_btn_reserve).performClick();
        AppHost.run(20);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof TransactionSuccessFragment);
        // Reads happen under the state's lock, as every access to the state in these tests does.
        synchronized (host.server.state()) {
            JsonObject reserved = host.server.state().getAsJsonArray("reserved_rewards").get(0).getAsJsonObject();
            assertEquals("801", reserved.get("reward_id").getAsString());
            // Reward 801 is reserved with all 25 servings left, and its reward_code must appear on
            // the success screen.
            assertEquals(25, reserved.get("quantity_remaining").getAsInt());
            assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains(reserved.get("reward_code").getAsString()));
            // The wallet drops from 100 to 40, so the reservation cost 60; the 0.001 delta covers
            // double rounding.
            assertEquals(40, fan("2").get("amount").getAsDouble(), 0.001);
        }
    }

    @Test
    public void aReservedBottleIsConsumedAtAnOutlet() throws Exception {
        // A reservation of reward 801 for fan 2 with 25 of 25 servings left and an empty location
        // is added directly, so the test starts at the consume step.
        synchronized (host.server.state()) {
            JsonObject reserved = new JsonObject();
            reserved.addProperty("id", "1");
            reserved.addProperty("fan_id", "2");
            reserved.addProperty("reward_id", "801");
            reserved.addProperty("reward_code", "WHISKY0001");
            reserved.addProperty("quantity", 25);
            reserved.addProperty("quantity_remaining", 25);
            reserved.addProperty("location_id", "");
            reserved.addProperty("source", "reserve");
            reserved.addProperty("created", "2026-01-01 12:00:00");
            host.server.state().getAsJsonArray("reserved_rewards").add(reserved);
        }
        HolderActivity holder = LoyaltyTest.openFeature(host, "35");
        View root = holder.getWindow().getDecorView();
        // CONSUME switches to the reserved bottles, where the seeded one is found by its reward
        // name.
        assertTrue(AppHost.tap(root, "CONSUME"));
        AppHost.run(20);
        assertTrue(AppHost.texts(root).toString(), AppHost.tap(root, "Whisky bottle"));
        AppHost.run(20);

        // two servings, confirmed, at the outlet the fan is at
        Fragment page = AppHost.top(holder).getChildFragmentManager().getFragments().get(1);
        DialogFragment consume = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(
                com.galnevel.sections.cloudbar.redeem.ConsumeRewardDialog.class.getName());
        // Two presses of the increase control ask for two servings; 25 less 2 gives the 23
        // asserted at the end.
        consume.getDialog().findViewById(R.id.im_increase).performClick();
        consume.getDialog().findViewById(R.id.im_increase).performClick();
        consume.getDialog().findViewById(R.id.button_submit).performClick();
        AppHost.run(5);
        // The confirmation is a second ConsumeRewardDialog, a child of the first, found under the
        // same tag.
        DialogFragment confirm = (DialogFragment) consume.getChildFragmentManager().findFragmentByTag(
                com.galnevel.sections.cloudbar.redeem.ConsumeRewardDialog.class.getName());
        confirm.getDialog().findViewById(R.id.diag_reserve_btn_reserve).performClick();
        AppHost.run(10);
        AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
        // The test accepts both paths: when this dialog is up, its negative button is pressed, and
        // otherwise the outlet list is expected straight away.
        if (access != null && access.isShowing()) {
            // no location fix: the fan picks the outlet
            access.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppHost.run(10);
        }
        // The outlet list is a framework DialogFragment on the activity's own fragment manager,
        // not a support one, and it is tagged loc_dialog.
        android.app.DialogFragment outlets = (android.app.DialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        assertTrue(AppHost.tap(outlets.getDialog().getWindow().getDecorView(), "Harbour Street"));
        AppHost.run(5);
        // Once the outlet is picked, the latest alert's positive button confirms the consumption.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(20);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof TransactionSuccessFragment);
        synchronized (host.server.state()) {
            JsonObject reserved = host.server.state().getAsJsonArray("reserved_rewards").get(0).getAsJsonObject();
            // 25 servings less 2 leaves 23. The first use records outlet 201, the one tapped as
            // Harbour Street, and its redeem_id must be shown on screen.
            assertEquals(23, reserved.get("quantity_remaining").getAsInt());
            JsonObject use = reserved.getAsJsonArray("uses").get(0).getAsJsonObject();
            assertEquals("201", use.get("location_id").getAsString());
            assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains(use.get("redeem_id").getAsString()));
        }
    }

    @Test
    public void aGiftCodeOfAnotherFanIsApplied() throws Exception {
        // A gift from fan 3 of two servings of reward 802 is stored in reward_gifts, keyed by its
        // upper-case code and not yet used.
        synchronized (host.server.state()) {
            JsonObject gift = new JsonObject();
            gift.addProperty("code", "GIFTBEER01");
            gift.addProperty("fan_id", "3");
            gift.addProperty("reward_id", "802");
            gift.addProperty("quantity", 2);
            gift.addProperty("location_id", "");
            gift.addProperty("used", false);
            gift.addProperty("created", "2026-01-01 12:00:00");
            host.server.state().getAsJsonObject("reward_gifts").add("GIFTBEER01", gift);
        }
        HolderActivity holder = LoyaltyTest.openFeature(host, "35");
        View root = holder.getWindow().getDecorView();
        assertTrue(AppHost.tap(root, "CONSUME"));
        AppHost.run(20);
        holder.findViewById(R.id.tv_message).performClick();
        ((EditText) holder.findViewById(R.id.et_gift_code)).setText("giftbeer01");
        // The code was typed in lower case while the gift is keyed in upper case, so the test
        // expects the match to ignore case.
        holder.findViewById(R.id.bt_apply_gift).performClick();
        AppHost.run(20);

        Fragment page = AppHost.top(holder).getChildFragmentManager().getFragments().get(1);
        // CloudBarCodeDialog is looked up on the page's own fragment manager, not its child
        // manager as the other dialogs here are.
        DialogFragment received = (DialogFragment) page.getFragmentManager().findFragmentByTag(CloudBarCodeDialog.class.getName());
        View shown = received.getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).containsAll(Arrays.asList("Beer keg share", "2 pints")));
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("Beer keg share"));
        synchronized (host.server.state()) {
            // Applying the gift marks it used and makes a reservation of reward 802 for fan 2, the
            // fan who applied it, not the giver fan 3, with both servings left.
            assertTrue(host.server.state().getAsJsonObject("reward_gifts").getAsJsonObject("GIFTBEER01").get("used").getAsBoolean());
            JsonObject reserved = host.server.state().getAsJsonArray("reserved_rewards").get(0).getAsJsonObject();
            assertEquals("2", reserved.get("fan_id").getAsString());
            assertEquals("802", reserved.get("reward_id").getAsString());
            assertEquals(2, reserved.get("quantity_remaining").getAsInt());
        }
    }

    /**
     * Returns the fan record with the given id from the state's fans array; an unknown id fails
     * the test with an AssertionError naming it. Callers hold the state's lock.
     */
    private JsonObject fan(String id) {
        for (JsonElement fan : host.server.state().getAsJsonArray("fans")) {
            if (fan.getAsJsonObject().get("id").getAsString().equals(id)) {
                return fan.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }
}
