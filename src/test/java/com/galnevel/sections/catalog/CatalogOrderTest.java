package com.galnevel.sections.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.LauncherActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.itemdetail.ItemDetailFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Catalog ordering: order type, outlet, the outlet's menu from the stand-in, an item with an add-on into the cart. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOrderTest {

    private AppHost host;
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
        // the app's process ends here: its static catalog controller and cart go with it
        CatalogFacade.removeInstance();
        CartManager.clearInstance();
    }

    /** From the main screen: Order, PickUp, the Harbour Street outlet; returns the screen then shown. */
    private Fragment openHarbourStreetMenu() throws Exception {
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        holder = (HolderActivity) host.start(LauncherActivity.class);
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Order"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof OrderTypeSelectionFragment);
        assertTrue(AppHost.tap(top().getView(), "PickUp"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof LocationMenuFragment);
        List<String> outlets = AppHost.texts(top().getView());
        assertTrue(outlets.toString(), outlets.contains("Market Square, Springfield"));
        assertTrue(AppHost.tap(top().getView(), "Harbour Street, Springfield"));
        AppHost.run(40);
        return top();
    }

    private JsonObject item(String id) {
        for (JsonElement section : host.server.state().getAsJsonObject("catalogs").getAsJsonObject("301").getAsJsonArray("menu")) {
            for (JsonElement item : section.getAsJsonObject().getAsJsonArray("Item")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return item.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void pickupMenuOfAnOutletAndAnItemWithAnAddOnGoesIntoTheCart() throws Exception {
        JsonObject coffee = item("3003");
        float price = coffee.get("price").getAsFloat();
        JsonObject extraShot = coffee.getAsJsonArray("Addon").get(0).getAsJsonObject().getAsJsonArray("AttributeOption").get(0).getAsJsonObject();
        float addon = extraShot.get("price").getAsFloat();

        Fragment menu = openHarbourStreetMenu();

        assertTrue(String.valueOf(menu), menu instanceof CatalogFragment);
        List<String> shown = AppHost.texts(menu.getView());
        assertTrue(shown.toString(), shown.contains("Coffee") && shown.contains("Soft drink") && shown.contains("Food"));
        assertTrue(shown.toString(), shown.contains(CatalogFacade.getFormattedText(coffee.get("price").getAsString()).toString()));

        assertTrue(AppHost.tap(menu.getView(), "Coffee"));
        AppHost.run(10);
        assertTrue(String.valueOf(top()), top() instanceof ItemDetailFragment);
        String addonLabel = extraShot.get("name").getAsString() + " (+ " + CatalogFacade.getFormattedText(extraShot.get("price").getAsString()) + ")";
        AppHost.tap(top().getView(), addonLabel); // a check box toggles without a click listener
        assertTrue(AppHost.texts(top().getView()).contains(CatalogFacade.getFormattedText(String.valueOf(price + addon)).toString()));
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.btn_label_add_to_cart)));
        AppHost.run(10);

        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
        CartManager cart = CartManager.getInstance(holder);
        assertEquals(1, cart.getCartItems().size());
        SingleCartItemModel line = cart.getCartItems().get(0);
        assertEquals("3003", line.getItem_id());
        assertEquals(price, line.getItemPrice(), 0.001);
        assertEquals(price + addon, cart.getCartTotal(), 0.001);
        TextView total = (TextView) holder.findViewById(R.id.tv_cart_total_amount);
        assertEquals(String.format(java.util.Locale.US, "$%.2f", price + addon), total.getText().toString());

        // a guest's checkout asks to sign in first; nothing is priced or ordered yet
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Checkout"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.user.login.LoginFragment);
        assertEquals(0, host.server.state().getAsJsonArray("orders").size());
        assertEquals(1, CartManager.getInstance(holder).getCartItems().size());
    }

    @Test
    public void anItemTheOutletDoesNotSellIsLeftOutOfItsMenu() throws Exception {
        synchronized (host.server.state()) {
            item("3001").addProperty("unavailable_location_id", "201");
            // published as a new config version: the app keeps a fetched menu until the version changes
            JsonObject config = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234");
            config.addProperty("version", config.get("version").getAsInt() + 1);
        }

        Fragment menu = openHarbourStreetMenu();

        List<String> shown = AppHost.texts(menu.getView());
        assertTrue(shown.toString(), shown.contains("Coffee"));
        assertFalse(shown.toString(), shown.contains("Soft drink"));
    }

    private Fragment top() {
        return HomeTabNavigator.getTopFragment(holder.getSupportFragmentManager());
    }


}
