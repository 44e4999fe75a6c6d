package com.galnevel.sections.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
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

    /** Jamie's punches on the coffee card (401) as the stand-in keeps them. */
    private int punches() {
        synchronized (host.server.state()) {
            JsonObject cards = host.server.state().getAsJsonObject("loyalty_cards");
            return cards.has("2") && cards.getAsJsonObject("2").has("401")
                    ? cards.getAsJsonObject("2").getAsJsonObject("401").get("punches").getAsInt() : 0;
        }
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
        HolderActivity holder = openLoyalty();
        View root = holder.getWindow().getDecorView();
        // two outlets: the app asks which one
        assertTrue(AppHost.top(holder) instanceof VipLocationsFragment);
        assertTrue(AppHost.tap(root, "Harbour Street"));
        AppHost.run(20);
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("Coffee card", "Buy 9, the 10th is on us")));
        ListView cards = holder.findViewById(R.id.loyaltyListView);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        AppHost.run(10);
        assertTrue(AppHost.top(holder) instanceof LoyaltyPunchCardFragment);
        return holder;
    }

    private HolderActivity openLoyalty() throws Exception {
        // the app takes punches by secret code (mode 0) rather than by QR code
        synchronized (host.server.state()) {
            host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data")
                    .getAsJsonObject("MobappSetting").addProperty("isQRCodeLoyalty", "0");
        }
        HolderActivity holder = host.mainScreen();
        UserController.getInstance(holder).saveFanData(new Gson().fromJson(fanData("jamie@example.com"), FanModel.class), holder);
        // the navigation opens a chosen tab by its data
        for (HomeTabData tab : holder.app.getNavigationManager().getTabs()) {
            if (tab.getFeatureId().equals("22")) {
                Bundle chosen = new Bundle();
                chosen.putParcelable("HOME_TAB_DATA", tab);
                holder.restoreState(chosen);
            }
        }
        AppHost.run(20);
        return holder;
    }

    /** The fan as the stand-in answers a sign-in with it (its fan_data). */
    private JsonObject fanData(String email) throws Exception {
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
