package com.galnevel.sections.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vip.VipLocationsFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.FanModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Loyalty punch cards: a signed-in fan opens the Loyalty tab, sees the outlet's cards and punches one by its secret code. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        CaptureActivity.setCameraFrame(null);
        host.stop();
    }

    @Test
    public void aSecretCodePunchesTheCard() throws Exception {
        HolderActivity holder = openCard();

        punch(holder, "1111");

        assertEquals("Successfully validated punch card", ShadowToast.getTextOfLatestToast());
        assertEquals(1, punches());
        GridView grid = holder.findViewById(R.id.punchCardGridView);
        assertEquals("", ((TextView) grid.getChildAt(0).findViewById(R.id.punchCardIV)).getText().toString());
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.punchCardIV)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        HolderActivity holder = openCard();

        punch(holder, "9999");

        assertEquals("Incorrect code. Please enter correct code.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, punches());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aCardWithNoEndDateIsListedAndOpens() throws Exception {
        // the coffee card at Harbour Street has no end date
        synchronized (host.server.state()) {
            host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data").getAsJsonArray("Apptab")
                    .get(3).getAsJsonObject().getAsJsonArray("Location").get(0).getAsJsonObject()
                    .getAsJsonArray("Loyality").get(0).getAsJsonObject().addProperty("valid_thru", "");
        }
        HolderActivity holder = openLoyalty("0");

        chooseCard(holder);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof LoyaltyPunchCardFragment);
    }

    @Test
    public void aFullCardIsRedeemedWithTheRedemptionCode() throws Exception {
        punched(10);
        HolderActivity holder = openLoyalty("0");
        chooseCard(holder);
        // a full card opens the congratulations screen
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof LoyaltyRedeemFragment);
        assertTrue(AppHost.texts(holder.getWindow().getDecorView()).contains("Enjoy a free coffee!"));

        holder.findViewById(R.id.redeemButton).performClick();
        AppHost.run(2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("2222");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(20);

        assertEquals("Offer successfully redeemed.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, punches());
        assertEquals(1, record().get("redeemed").getAsInt());
    }

    @Test
    public void aScannedQrCodePunchesTheCard() throws Exception {
        HolderActivity holder = openLoyalty("1");
        chooseCard(holder);
        assertTrue(AppHost.top(holder) instanceof LoyaltyPunchCardFragment);
        GridView grid = holder.findViewById(R.id.punchCardGridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        scan(holder, R.id.addPunchesButton, "1111");

        assertEquals("Punch card validated.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, punches());
    }

    @Test
    public void aWrongScannedCodeToRedeemIsRefused() throws Exception {
        punched(9);
        HolderActivity holder = openLoyalty("1");
        chooseCard(holder);
        GridView grid = holder.findViewById(R.id.punchCardGridView);
        grid.performItemClick(grid.getChildAt(9), 9, 9);
        scan(holder, R.id.addPunchesButton, "1111");
        // the full card opens the congratulations screen
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof LoyaltyRedeemFragment);

        scan(holder, R.id.redeemButton, "9999");

        assertEquals("The code is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, punches());
    }

    @Test
    public void eachCardsPunchesKeptOnTheDeviceAreSentWhenHomeOpens() throws Exception {
        HolderActivity holder = openLoyalty("0");
        // punches kept on the device for two cards: one the outlets no longer have, then the coffee card
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        SQLiteDatabase stored = ReflectionHelpers.getField(db, "database");
        stored.execSQL("insert into LOYALTIES (ID_PK, APP_ID, USED_PUNCHES) values (499, 1234, 5), (401, 1234, 3)");

        AppHost.openTab(holder, 0, "Home");
        AppHost.run(20);

        assertEquals(3, punches());
        // the card the server took is no longer kept
        assertEquals(Arrays.asList("499"), db.getLoyalties().getLoyaltyIds("LOYALTIES", 1234));
    }

    /** Taps the button that opens the scanner, which sees a QR code of the text and hands it back. */
    private void scan(HolderActivity holder, int button, String text) throws Exception {
        CaptureActivity.setCameraFrame(AppHost.qr(text));
        holder.findViewById(button).performClick();
        Activity camera = host.follow(true);
        assertTrue(String.valueOf(camera), camera instanceof CaptureActivity && camera.isFinishing());
        Shadows.shadowOf(holder).receiveResult(camera.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(camera).getResultIntent());
        AppHost.run(20);
    }

    /** Jamie's coffee card (401) with this many of its 10 punches. */
    private void punched(int punches) {
        synchronized (host.server.state()) {
            JsonObject record = new JsonObject();
            record.addProperty("punches", punches);
            record.addProperty("redeemed", 0);
            JsonObject fanCards = new JsonObject();
            fanCards.add("401", record);
            host.server.state().getAsJsonObject("loyalty_cards").add("2", fanCards);
        }
    }

    /** Jamie's record of the coffee card (401) as the stand-in keeps it. */
    private JsonObject record() {
        synchronized (host.server.state()) {
            JsonObject cards = host.server.state().getAsJsonObject("loyalty_cards");
            return cards.has("2") && cards.getAsJsonObject("2").has("401") ? cards.getAsJsonObject("2").getAsJsonObject("401") : null;
        }
    }

    private int punches() {
        return record() == null ? 0 : record().get("punches").getAsInt();
    }

    /** Marks the first free punch and validates it with the typed code in the dialog the app opens. */
    private void punch(HolderActivity holder, String code) throws Exception {
        GridView grid = holder.findViewById(R.id.punchCardGridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        holder.findViewById(R.id.addPunchesButton).performClick();
        AppHost.run(2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(20);
    }

    /** Signs Jamie in, opens the Loyalty tab, chooses the outlet, sees the cards and opens the coffee card. */
    private HolderActivity openCard() throws Exception {
        HolderActivity holder = openLoyalty("0");
        chooseCard(holder);
        assertTrue(AppHost.top(holder) instanceof LoyaltyPunchCardFragment);
        return holder;
    }

    private static void chooseCard(HolderActivity holder) throws Exception {
        View root = holder.getWindow().getDecorView();
        // two outlets: the app asks which one
        assertTrue(AppHost.top(holder) instanceof VipLocationsFragment);
        assertTrue(AppHost.tap(root, "Harbour Street"));
        AppHost.run(20);
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("Coffee card", "Buy 9, the 10th is on us")));
        ListView cards = holder.findViewById(R.id.loyaltyListView);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        AppHost.run(10);
    }

    /** Starts signed in as Jamie on the tab of the feature; mode is how the app takes punches (0 secret code, 1 QR code). */
    private HolderActivity openLoyalty(String mode) throws Exception {
        synchronized (host.server.state()) {
            host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonObject("MobappSetting").addProperty("isQRCodeLoyalty", mode);
        }
        return openFeature(host, "22");
    }

    /** Starts signed in as Jamie and opens the tab of the feature as the navigation does for a chosen tab. */
    public static HolderActivity openFeature(AppHost host, String feature) throws Exception {
        return openFeature(host, feature, "jamie@example.com");
    }

    /** Starts signed in as the fan and opens the tab of the feature as the navigation does for a chosen tab. */
    public static HolderActivity openFeature(AppHost host, String feature, String email) throws Exception {
        HolderActivity holder = host.mainScreen();
        UserController.getInstance(holder).saveFanData(new Gson().fromJson(fanData(host, email), FanModel.class), holder);
        // the navigation opens a chosen tab by its data
        for (HomeTabData tab : holder.app.getNavigationManager().getTabs()) {
            if (tab.getFeatureId().equals(feature)) {
                Bundle chosen = new Bundle();
                chosen.putParcelable("HOME_TAB_DATA", tab);
                holder.restoreState(chosen);
            }
        }
        AppHost.run(20);
        return holder;
    }

    /** The fan as the stand-in answers a sign-in with it (its fan_data). */
    public static JsonObject fanData(AppHost host, String email) throws Exception {
        Method shape = Class.forName("server.AccountEndpoints").getDeclaredMethod("fanData", JsonObject.class);
        shape.setAccessible(true);
        synchronized (host.server.state()) {
            for (com.google.gson.JsonElement fan : host.server.state().getAsJsonArray("fans")) {
                if (email.equals(fan.getAsJsonObject().get("email").getAsString())) {
                    return (JsonObject) shape.invoke(null, fan.getAsJsonObject());
                }
            }
        }
        throw new AssertionError(email);
    }


}
