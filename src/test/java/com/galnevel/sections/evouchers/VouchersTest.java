/*
 * Exercises e-voucher feature 37 for fan 2 against the server state the host keeps. Tests open the
 * feature through LoyaltyTest.openFeature, tap a voucher by its title and press the redeem button.
 * They then check both the screen reached and the fan_vouchers and wallets records. A wallet
 * credit voucher redeems at once, and an item voucher goes through a confirmation and an outlet
 * pick. In the third case a seeded used voucher moves from the active list to the history.
 */
package com.galnevel.sections.evouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

/** E-vouchers: a signed-in fan opens the E-vouchers tab, opens a voucher and redeems it; the history lists used ones. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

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
    public void aWalletCreditVoucherIsRedeemed() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "37");
        View root = holder.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("Free coffee", "$5 wallet credit")));

        assertTrue(AppHost.tap(root, "$5 wallet credit"));
        AppHost.run(20);
        // Opening a voucher by title is expected to lead to VoucherDetailFragment, which must
        // offer Redeem.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VoucherDetailFragment);
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("Redeem"));

        holder.findViewById(R.id.btnRedeem).performClick();
        AppHost.run(20);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof RedeemSuccessFragment);
        // The record is read after redeeming, so is_redeemed reflects the server's update.
        JsonObject voucher = voucher("1002");
        assertTrue(voucher.get("is_redeemed").getAsBoolean());
        // 5.00 is the credit as the screen words it, and the voucher's own code must also be
        // shown.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("5.00 was added to your wallet.", voucher.get("voucher_code").getAsString())));
        synchronized (host.server.state()) {
            com.google.gson.JsonArray entries = host.server.state().getAsJsonObject("wallets").getAsJsonObject("2").getAsJsonArray("entries");
            // The newest wallet entry for fan 2 is the last one in entries; it carries the
            // voucher's title in its label and is worth 5.
            JsonObject credit = entries.get(entries.size() - 1).getAsJsonObject();
            assertEquals("Voucher $5 wallet credit", credit.get("label").getAsString());
            assertEquals(5, credit.get("money").getAsDouble(), 0.001);
        }
    }

    @Test
    public void anItemVoucherRedeemedAtAnOutletShowsItsReceipt() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "37");
        View root = holder.getWindow().getDecorView();
        assertTrue(AppHost.tap(root, "Free coffee"));
        AppHost.run(20);
        holder.findViewById(R.id.btnRedeem).performClick();
        AppHost.run(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.run(5);
        // Confirming the alert opens the outlet list, a framework DialogFragment tagged loc_dialog
        // on the activity's fragment manager.
        android.app.DialogFragment outlets = (android.app.DialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        assertTrue(AppHost.tap(outlets.getDialog().getWindow().getDecorView(), "Harbour Street"));
        AppHost.run(20);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof RedeemSuccessFragment);
        // The transaction id comes from the stored record of template 1001, so the receipt is
        // checked against what the server saved. The receipt must also name the club and the
        // chosen outlet.
        String transaction = voucher("1001").get("transaction_id").getAsString();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("Transaction ID: " + transaction, "Demo Fan Club, Harbour Street")));
    }

    @Test
    public void theHistoryListsUsedVouchers() throws Exception {
        synchronized (host.server.state()) {
            // A used voucher of template 1001 for fan 2 is seeded as redeemed at outlet 201 with
            // an expiry of 0 and a transaction id of its own.
            JsonObject used = new JsonObject();
            used.addProperty("fan_voucher_id", "60901");
            used.addProperty("fan_id", "2");
            used.addProperty("voucher_id", "1001");
            used.addProperty("voucher_code", "COFFEE01");
            used.addProperty("purchased_date", 1767225600L);
            used.addProperty("expiry_date", 0);
            used.addProperty("is_redeemed", true);
            used.addProperty("redeemed_date", 1767312000L);
            used.addProperty("redeemed_location_id", "201");
            used.addProperty("transaction_id", "EV300001");
            host.server.state().getAsJsonArray("fan_vouchers").add(used);
        }
        HolderActivity holder = LoyaltyTest.openFeature(host, "37");
        View root = holder.getWindow().getDecorView();
        // With the seeded used voucher in place, Free coffee must be missing from the active list
        // while the credit voucher stays.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("$5 wallet credit") && !AppHost.texts(root).contains("Free coffee"));

        // the top bar's history button
        ((android.view.ViewGroup) holder.findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        AppHost.run(20);

        // The history shows the reverse: the used Free coffee is listed and the unused credit
        // voucher is not.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VoucherHistoryFragment);
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("Free coffee") && !AppHost.texts(root).contains("$5 wallet credit"));
    }

    /** Jamie's voucher of the template as the stand-in keeps it. */
    private JsonObject voucher(String template) {
        // Returns the first fan_vouchers record of fan 2 for the given template, read under the
        // state's lock. If there is none, the test fails with an AssertionError naming the
        // template.
        synchronized (host.server.state()) {
            for (JsonElement voucher : host.server.state().getAsJsonArray("fan_vouchers")) {
                JsonObject v = voucher.getAsJsonObject();
                if (v.get("fan_id").getAsString().equals("2") && v.get("voucher_id").getAsString().equals(template)) {
                    return v;
                }
            }
        }
        throw new AssertionError("no voucher " + template);
    }
}
