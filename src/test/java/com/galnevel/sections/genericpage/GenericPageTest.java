/*
 * Drives the Feedback form on tab 1: fill() types into the EditText that shows a given hint, and
 * chooseRating() picks a row from the dropdown's alert list. Both helpers find views through the
 * breadth-first walk in all(). One test shows that a missing rating stops the send and that a
 * complete form lands in generic_page_submissions. The payment tests set the form to ask for 50 in
 * the server data, send it, may recreate the activity, and pass the payment dialog's WebView to
 * host.browse. Payments.setPaid chooses whether the billing reports paid.
 */
package com.galnevel.sections.genericpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.genericpage.GenericPageFragment;
import com.galnevel.genericpage.GenericTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Payments;

/** The Feedback tab (a generic form page): sent as it is, or paid for first when the page asks for a payment. */
@RunWith(RobolectricTestRunner.class)
public class GenericPageTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // setPaid is static, so it is reset here; otherwise a paid setting would carry into the
        // next test.
        Payments.setPaid(false);
        host.stop();
    }

    @Test
    public void aFilledFormIsSentAndARequiredFieldLeftEmptyIsRefused() throws Exception {
        HolderActivity holder = host.mainScreen();
        Fragment page = AppHost.openTab(holder, 1, "Feedback");
        assertTrue(String.valueOf(page), page instanceof GenericPageFragment);

        // Only the name is filled at first. The send that follows must add nothing, because the
        // rating is still unset.
        fill(page, "Name", "Jamie");
        assertTrue(AppHost.tap(page.getView(), "Send"));
        AppHost.run(10);
        // Zero submissions after the send shows that the required rating blocked it.
        assertEquals(0, host.server.state().getAsJsonArray("generic_page_submissions").size());

        // Index 1 of Great, Good, Poor is Good, the value the submitted fields must report.
        chooseRating(page, 1);
        assertTrue(AppHost.tap(page.getView(), "Send"));
        AppHost.run(20);

        synchronized (host.server.state()) {
            JsonArray submissions = host.server.state().getAsJsonArray("generic_page_submissions");
            assertEquals(1, submissions.size());
            // The fields value arrives as a JSON string, so org.json parses it. The field found by
            // the hint Name is stored under the label Your name at index 0, and the rating is at
            // index 3.
            JSONArray fields = new JSONArray(submissions.get(0).getAsJsonObject().get("fields").getAsString());
            assertEquals("Jamie", fields.getJSONObject(0).getString("Your name"));
            assertEquals("Good", fields.getJSONObject(3).getString("Rating"));
        }
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you! Your response has been received.", shadowOf(shown).getMessage().toString());
    }

    @Test
    public void aPaymentTheBillingLeavesUnpaidIsReportedAsNotCompleted() throws Exception {
        // setPaid(true) is not called first, so the billing is expected to leave the payment
        // unpaid.
        DialogFragment payment = payForTheForm(false);

        assertEquals("unpaid", payment().get("status").getAsString());
        // A null dialog and a hidden one both count as the payment page being closed.
        assertTrue(payment.getDialog() == null || !payment.getDialog().isShowing());
        assertEquals("The payment was not completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCompletedPaymentIsConfirmed() throws Exception {
        // Set before payForTheForm, because that call already runs the payment page.
        Payments.setPaid(true);
        DialogFragment payment = payForTheForm(false);

        assertPaidAndConfirmed(payment);
    }

    @Test
    public void aPaymentPageShownDuringARotationStillCompletes() throws Exception {
        Payments.setPaid(true);
        // true recreates the activity after the send, so the payment dialog must be found again
        // through the new holder.
        DialogFragment payment = payForTheForm(true);

        assertPaidAndConfirmed(payment);
    }

    /** The stand-in records the payment as paid, the payment page is closed and the app confirms the 50 received. */
    private void assertPaidAndConfirmed(DialogFragment payment) {
        assertEquals("paid", payment().get("status").getAsString());
        assertTrue(payment.getDialog() == null || !payment.getDialog().isShowing());
        // The confirmation shows the amount as 50.0, the same form the kept payment's amount has.
        assertEquals("Payment of 50.0 received", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The Feedback page asking for 50: filled in by the signed-in fan, sent, (the activity recreated,) and its payment page run. */
    private DialogFragment payForTheForm(boolean rotate) throws Exception {
        synchronized (host.server.state()) {
            // Apptab index 17 is taken as the Feedback tab. The edit happens under the lock and
            // before mainScreen, so the app reads the form with amount 50 and hasNowPay set.
            JsonObject form = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonArray("Apptab").get(17).getAsJsonObject().getAsJsonObject("GenericPage");
            form.addProperty("amount", "50");
            form.addProperty("hasNowPay", "true");
        }
        HolderActivity holder = host.mainScreen();
        // Payment runs as a signed-in fan, whose fan_id 2 the kept payment must carry.
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        Fragment page = AppHost.openTab(holder, 1, "Feedback");
        fill(page, "Name", "Jamie");
        // Index 0 picks Great. Any choice fills the required rating.
        chooseRating(page, 0);
        assertTrue(AppHost.tap(page.getView(), "Send"));
        AppHost.run(10);
        if (rotate) {
            // rotate returns the recreated activity. The page is then read again from top(),
            // because the old reference belongs to the destroyed one.
            holder = AppHost.rotate(holder);
            AppHost.run(10);
            page = AppHost.top(holder);
        }

        // The payment dialog is a child fragment of the page, tagged payment_dialog_gp, so it is
        // looked up in the page's child manager rather than the activity's.
        DialogFragment payment = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("payment_dialog_gp");
        // The WebView inside the payment dialog is passed to host.browse. The run that follows
        // lets the payment outcome be handled before the checks.
        host.browse((WebView) payment.getDialog().findViewById(R.id.webview));
        AppHost.run(10);
        return payment;
    }

    /** The one payment of 50 the stand-in keeps for the form, made by the signed-in fan. */
    private JsonObject payment() {
        synchronized (host.server.state()) {
            JsonArray payments = host.server.state().getAsJsonArray("generic_payments");
            // Exactly one entry: a second payment made by the send or the rotation would fail
            // here.
            assertEquals(1, payments.size());
            JsonObject payment = payments.get(0).getAsJsonObject();
            assertEquals("50.0", payment.get("amount").getAsString());
            assertEquals("2", payment.get("fan_id").getAsString());
            return payment;
        }
    }

    /** Types into the field showing the hint. */
    private static void fill(Fragment page, String hint, String text) {
        // The first EditText whose hint matches wins. contentEquals compares the hint as a
        // CharSequence without converting it to a String.
        for (View view : all(page.getView())) {
            if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** Opens the Rating dropdown and picks the option at the index (Great, Good, Poor). */
    private static void chooseRating(Fragment page, int index) throws Exception {
        for (View view : all(page.getView())) {
            // The first GenericTextView in walk order is taken as the Rating dropdown.
            if (view instanceof GenericTextView) {
                view.performClick();
                AppHost.run(2);
                // The dropdown opens as an alert list, and clickOnItem picks the row at the given
                // index.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
                AppHost.run(2);
                return;
            }
        }
        throw new AssertionError("no dropdown");
    }

    /**
     * Breadth-first: each ViewGroup's children are appended after it, so a parent always comes
     * before its children. A root with leaf children a and b gives [root, a, b].
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // out.size() is read again on every pass, because the loop appends to out as it goes.
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) out.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    out.add(group.getChildAt(j));
                }
            }
        }
        return out;
    }
}
