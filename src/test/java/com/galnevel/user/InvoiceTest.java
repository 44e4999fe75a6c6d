/*
 * Opens an order notification from the Notifications tab to reach the invoice screen, asks for its
 * receipt by email with the box checked, and confirms. The test then checks the single request the
 * server recorded in "sent_receipts": its path, the fan's email address and the invoice link. It
 * also checks that the screen names the address the receipt went to.
 */
package com.galnevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An invoice opened from a notification: the fan sends its receipt to their own address; the stand-in records it. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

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
    public void theFanEmailsTheReceiptOfAnOrder() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        Fragment list = AppHost.openTab(holder, 2, "Notifications");
        assertTrue(AppHost.tap(list.getView(), "Your order"));
        AppHost.run(20);
        Fragment invoice = AppHost.top(holder);
        assertTrue(String.valueOf(invoice), invoice instanceof InvoiceFragment2);

        // The email button opens an AlertDialog, read below as the latest one.
        invoice.getView().findViewById(R.id.frag_invoice_btn_email).performClick();
        AppHost.run(5);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // the box fills in the signed-in fan's address
        ((CompoundButton) ask.findViewById(R.id.dialog_invoice_chkbx)).setChecked(true);
        // The positive button sends the request with the address the checked box filled in.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(30);
        synchronized (host.server.state()) {
            JsonArray sent = host.server.state().getAsJsonArray("sent_receipts");
            // A fresh host per test means exactly one receipt is expected.
            assertEquals(1, sent.size());
            JsonObject receipt = sent.get(0).getAsJsonObject();
            assertEquals("/v1/apis/send_receipt.json", receipt.get("path").getAsString());
            assertEquals("jamie@example.com", receipt.get("email").getAsString());
            assertEquals("https://www.fanapp.example/invoices/1001", receipt.get("link").getAsString());
        }
        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).toString(),
                AppHost.texts(holder.getWindow().getDecorView()).contains("The receipt has been sent to jamie@example.com"));
    }
}
