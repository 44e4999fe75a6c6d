/*
 * Tops up the signed-in fan's wallet by 20 through the Wallet tab's payment web page, once with
 * the server's payment set to fail and once to succeed. server.Payments.setPaid is a static
 * switch, so both setUp and tearDown reset it to false and one test's choice can't carry into the
 * next. addTwenty opens the tab, checks the starting balance, picks the quick amount, checks the
 * URL the web view loaded and lets host.browse run the page. The tests then check the single
 * stored payment, the message shown and the balance.
 */
package com.galnevel.sections.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding money: the Wallet tab's Add money page pays the amount in the wallet payment page. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {

    private AppHost host;
    private HolderActivity holder;
    /**
     * Set by addTwenty; balance() reads through it, so it can only be called after addTwenty.
     */
    private Fragment wallet;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Reset before the main screen starts, so the app never sees the previous test's setting.
        server.Payments.setPaid(false);
        holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
    }

    @After
    public void tearDown() {
        server.Payments.setPaid(false);
        host.stop();
    }

    @Test
    public void anUnpaidTopUpShowsThePagesMessageAndAddsNothing() throws Exception {
        DialogFragment payment = addTwenty();

        JsonObject made = lastPayment();
        assertEquals("unpaid", made.get("status").getAsString());
        // The payment dialog is either gone or no longer showing once the page has finished.
        assertTrue(payment.getDialog() == null || !payment.getDialog().isShowing());
        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).toString(),
                AppHost.texts(holder.getWindow().getDecorView()).contains("Payment not completed."));
        // The balance still shows the starting $15.50, since an unpaid top-up adds nothing.
        assertEquals("$15.50", balance());
    }

    @Test
    public void aPaidTopUpIsConfirmedAndAddedToTheBalance() throws Exception {
        // Must be set before addTwenty, which runs the payment page.
        server.Payments.setPaid(true);
        addTwenty();

        assertEquals("paid", lastPayment().get("status").getAsString());
        // The confirmation dialog is looked up by its fragment tag.
        DialogFragment added = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("add_money_dialog");
        assertTrue(AppHost.texts(added.getDialog().getWindow().getDecorView()).toString(),
                AppHost.texts(added.getDialog().getWindow().getDecorView()).contains("20.00 was added to your wallet."));
        synchronized (host.server.state()) {
            for (com.google.gson.JsonElement fan : host.server.state().getAsJsonArray("fans")) {
                if (fan.getAsJsonObject().get("id").getAsString().equals("2")) {
                    // The starting 15.50 plus the 20 paid gives 35.5, and the 0.001 delta covers
                    // floating-point rounding; the check runs only for the fan with id "2".
                    assertEquals(35.5, fan.getAsJsonObject().get("amount").getAsDouble(), 0.001);
                }
            }
        }
    }

    /** Opens the Wallet tab, taps the $20 quick amount and Add money, and runs the payment page it opens. */
    private DialogFragment addTwenty() throws Exception {
        wallet = AppHost.openTab(holder, 2, "Wallet");
        AppHost.run(20);
        assertTrue(String.valueOf(wallet), wallet instanceof WalletMoneyFragment);
        assertEquals("$15.50", balance());

        DialogFragment payment = AppHost.addMoney(wallet, "$20");
        WebView web = payment.getDialog().findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The amount appears as "20.0", a formatted double, with an & on each side of it in the
        // query string.
        assertTrue(url, url.contains("/v1/points/wallet_payment.json?") && url.contains("&amount=20.0&"));
        // host.browse runs the page loaded in the web view; the wait after it lets the app react
        // to how the page ended.
        host.browse(web);
        AppHost.run(20);
        return payment;
    }

    private String balance() {
        return ((TextView) wallet.getView().findViewById(R.id.tvWalletMoneyValue)).getText().toString();
    }

    /** The one payment the stand-in keeps: 20 of wallet money for the signed-in fan. */
    private JsonObject lastPayment() {
        synchronized (host.server.state()) {
            JsonArray payments = host.server.state().getAsJsonArray("payments");
            // A fresh host per test means the top-up must be the only payment stored.
            assertEquals(1, payments.size());
            JsonObject made = payments.get(0).getAsJsonObject();
            assertEquals("2", made.get("fan_id").getAsString());
            assertEquals(20.0, made.get("amount").getAsDouble(), 0.001);
            assertEquals("money", made.get("request_type").getAsString());
            return made;
        }
    }
}
