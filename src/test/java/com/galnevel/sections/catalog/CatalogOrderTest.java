/*
 * Robolectric tests of catalog ordering. They drive the app from the Order tab to an outlet's
 * menu, item screens, the cart, checkout, past orders and subscriptions, with the BackendServer's
 * JSON state serving as both the test input and the record of what the app sent. A test edits that
 * state under its lock before the app reads it, and bumps the app config version when the app has
 * to fetch the change. Assertions then read view texts and what the server stored in carts, orders
 * and subscriptions. Web pages the app would show are fetched over HTTP and their JSInterface
 * calls replayed on the web view's bridge object. tearDown resets payment, the catalog facade and
 * the cart singleton between tests.
 */
package com.galnevel.sections.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.itemdetail.ItemDetailFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Catalog ordering: order type, outlet, the outlet's menu from the stand-in, an item with an add-on into the cart. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOrderTest {

    /**
     * A new host for each test; it also resets the statics the app keeps across tests in one class
     * loader.
     */
    private AppHost host;
    /**
     * Set by openHarbourStreetMenu, openDeliveryAddressPage or a test itself; top() and most
     * helpers read it, so one of these must run first.
     */
    private HolderActivity holder;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
        // Payment is a static switch on the server side: left on, it would make the next test's
        // checkouts succeed.
        server.Payments.setPaid(false);
        // the app's process ends here: its static catalog controller and cart go with it
        CatalogFacade.removeInstance();
        CartManager.clearInstance();
    }

    /** From the main screen: Order, PickUp, the Harbour Street outlet; returns the screen then shown. */
    private Fragment openHarbourStreetMenu() throws Exception {
        // mainScreen restarts the app, so this replaces any holder an earlier step of the test
        // held.
        holder = host.mainScreen();
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Order"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof OrderTypeSelectionFragment);
        // PickUp picks the order type, and the outlets list comes next.
        assertTrue(AppHost.tap(top().getView(), "PickUp"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof LocationMenuFragment);
        List<String> outlets = AppHost.texts(top().getView());
        // The other outlet is listed as well, so the list holds more than the one about to be
        // tapped.
        assertTrue(outlets.toString(), outlets.contains("Market Square, Springfield"));
        assertTrue(AppHost.tap(top().getView(), "Harbour Street, Springfield"));
        // 40 steps, about two seconds, because the outlet's menu is loaded before the catalog
        // screen opens.
        AppHost.run(40);
        return top();
    }

    /** On the menu: Coffee, its first add-on ticked, Add to cart; back on the menu. */
    private void addCoffeeWithExtraShot(Fragment menu) throws Exception {
        // Read from the server's catalog, so the expected label and price follow whatever the data
        // holds.
        JsonObject coffee = item("3003");
        // The first group in the item's Addon array, then its first AttributeOption; its name and
        // price make the check box label.
        JsonObject extraShot = coffee.getAsJsonArray("Addon").get(0).getAsJsonObject().getAsJsonArray("AttributeOption").get(0).getAsJsonObject();
        assertTrue(AppHost.tap(menu.getView(), "Coffee"));
        AppHost.run(10);
        assertTrue(String.valueOf(top()), top() instanceof ItemDetailFragment);
        // The label is built as name, then (+ price) with the price in getPriceHtml's format; a
        // mismatch only shows up in the price check below, because this tap's result is not
        // asserted.
        String addonLabel = extraShot.get("name").getAsString() + " (+ " + CatalogFacade.getPriceHtml(extraShot.get("price").getAsString()) + ")";
        AppHost.tap(top().getView(), addonLabel); // a check box toggles without a click listener
        // A float sum, so String.valueOf yields the text that getPriceHtml formats; for instance
        // 3.0 plus 0.5 would be expected as getPriceHtml("3.5").
        float withAddon = coffee.get("price").getAsFloat() + extraShot.get("price").getAsFloat();
        assertTrue(AppHost.texts(top().getView()).toString(), AppHost.texts(top().getView()).contains(CatalogFacade.getPriceHtml(String.valueOf(withAddon)).toString()));
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.btn_label_add_to_cart)));
        AppHost.run(10);
        // Add to cart pops the item screen and the menu is back on top.
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
    }

    /**
     * Walks every menu section's Item array in catalog 301 and returns the live JsonObject, so
     * edits to it change what the server sends; throws if no item has the id.
     */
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
        // Prices come from the server state and not from constants, so the assertions hold for
        // whatever the catalog data holds.
        JsonObject coffee = item("3003");
        float price = coffee.get("price").getAsFloat();
        JsonObject extraShot = coffee.getAsJsonArray("Addon").get(0).getAsJsonObject().getAsJsonArray("AttributeOption").get(0).getAsJsonObject();
        float addon = extraShot.get("price").getAsFloat();

        Fragment menu = openHarbourStreetMenu();

        assertTrue(String.valueOf(menu), menu instanceof CatalogFragment);
        List<String> shown = AppHost.texts(menu.getView());
        // Coffee and Soft drink are items and Food is a section, so the menu shows both kinds of
        // row.
        assertTrue(shown.toString(), shown.contains("Coffee") && shown.contains("Soft drink") && shown.contains("Food"));
        assertTrue(shown.toString(), shown.contains(CatalogFacade.getPriceHtml(coffee.get("price").getAsString()).toString()));

        addCoffeeWithExtraShot(menu);
        CartManager cart = CartManager.getInstance(holder);
        // One line only: the add-on is part of the coffee's line, not a line of its own.
        assertEquals(1, cart.getCartItems().size());
        SingleCartItemModel line = cart.getCartItems().get(0);
        assertEquals("3003", line.getItem_id());
        // The line keeps the item's base price, while the cart total below includes the add-on.
        assertEquals(price, line.getItemPrice(), 0.001);
        assertEquals(price + addon, cart.getCartTotal(), 0.001);
        TextView total = (TextView) holder.findViewById(R.id.tv_cart_total_amount);
        // The cart bar formats the total in the US locale as $%.2f, so 3.5 shows as "$3.50".
        assertEquals(String.format(java.util.Locale.US, "$%.2f", price + addon), total.getText().toString());

        // a guest's checkout asks to sign in first; nothing is priced or ordered yet
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Checkout"));
        AppHost.run(20);
        // Without a signed-in fan, Checkout goes to LoginFragment and not to the checkout screen.
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.user.login.LoginFragment);
        // An empty orders array shows that the server recorded no order.
        assertEquals(0, host.server.state().getAsJsonArray("orders").size());
        assertEquals(1, CartManager.getInstance(holder).getCartItems().size());
    }

    @Test
    public void anItemTheOutletDoesNotSellIsLeftOutOfItsMenu() throws Exception {
        synchronized (host.server.state()) {
            // unavailable_location_id on item 3001 names outlet 201, the outlet that
            // openHarbourStreetMenu opens.
            item("3001").addProperty("unavailable_location_id", "201");
            // published as a new config version: the app keeps a fetched menu until the version changes
            JsonObject config = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234");
            config.addProperty("version", config.get("version").getAsInt() + 1);
        }

        Fragment menu = openHarbourStreetMenu();

        List<String> shown = AppHost.texts(menu.getView());
        assertTrue(shown.toString(), shown.contains("Coffee"));
        // Coffee stays and Soft drink is gone, so only the marked item was dropped.
        assertFalse(shown.toString(), shown.contains("Soft drink"));
    }

    @Test
    public void cartQuantitiesArePricedByTheStandInAndOnlyAPaidCheckoutPlacesTheOrder() throws Exception {
        JsonObject coffee = item("3003");
        // Price of one coffee with its first add-on; the cart line will hold two of them.
        double one = coffee.get("price").getAsDouble() + coffee.getAsJsonArray("Addon").get(0).getAsJsonObject()
                .getAsJsonArray("AttributeOption").get(0).getAsJsonObject().get("price").getAsDouble();
        JsonObject outlet = harbourStreet().getAsJsonObject("LocationProperty");
        double subTotal = 2 * one;
        // tax is read as a percentage and rounded to cents: a subtotal of 7.00 at tax 5 gives
        // round(35.0) / 100 = 0.35.
        double tax = Math.round(subTotal * outlet.get("tax").getAsDouble()) / 100.0;
        // The total adds the outlet's packaging_fee once, whatever the quantity.
        double total = subTotal + tax + outlet.get("packaging_fee").getAsDouble();

        Fragment menu = openHarbourStreetMenu();
        // Signed in before checkout, so Checkout opens the checkout screen and not the login
        // screen.
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        addCoffeeWithExtraShot(menu);
        // The cart bar's section opens CatalogCartFragment.
        holder.findViewById(R.id.cart_bottom_layout_section_cart).performClick();
        AppHost.run(10);
        assertTrue(String.valueOf(top()), top() instanceof CatalogCartFragment);
        // The plus button raises the quantity to 2, and the cart screen's total is then the
        // subtotal alone, without tax or packaging.
        top().getView().findViewById(R.id.ib_plus).performClick();
        AppHost.run(5);
        assertEquals("2", ((TextView) top().getView().findViewById(R.id.ib_quantity)).getText().toString());
        assertEquals(String.format(java.util.Locale.US, "$%.2f", subTotal),
                ((TextView) top().getView().findViewById(R.id.tv_cart_total_amount)).getText().toString());

        // the stand-in prices the cart from its own prices: quantity, tax and packaging on the checkout page
        String page = checkout();
        // The newest cart the app sent, which the server prices with its own prices.
        JsonObject cart = lastCart();
        assertEquals(2, cart.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(total, cart.get("total").getAsDouble(), 0.001);
        // The checkout page renders each amount in a table cell right after its label, which is
        // what the text match relies on.
        assertTrue(page, page.contains(String.format(java.util.Locale.US, "Tax</td><td>%.2f", tax)));
        assertTrue(page, page.contains(String.format(java.util.Locale.US, "Total</td><td>%.2f", total)));

        // billing answers unpaid: the app says so and goes back to the cart; no order
        assertTrue(pay(page).contains("Payment not completed."));
        // The app shows this toast when the answer page reports an unpaid result, and stays on the
        // cart.
        assertEquals("Order failed", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(top()), top() instanceof CatalogCartFragment);
        assertEquals(0, host.server.state().getAsJsonArray("orders").size());

        // paid: the stand-in records the order and the app shows its confirmation from the order's details
        server.Payments.setPaid(true);
        // A fresh checkout, since the unpaid one returned to the cart; with payment on, it places
        // the order.
        pay(checkout());
        assertEquals(1, host.server.state().getAsJsonArray("orders").size());
        JsonObject order = host.server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(total, order.get("total").getAsDouble(), 0.001);
        // Gives the app time to open OrderDetailsFragment from the order's details.
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof OrderDetailsFragment);
        List<String> shown = AppHost.texts(top().getView());
        assertTrue(shown.toString(), shown.contains("Order No " + order.get("id").getAsString()));
        assertTrue(shown.toString(), shown.contains(CatalogFacade.getPriceHtml(String.format(java.util.Locale.US, "%.2f", total)).toString()));
        // A placed order empties the cart.
        assertTrue(CartManager.getInstance(holder).isCartEmpty());
    }

    @Test
    public void aClosedOutletShowsItsHoursInsteadOfItsMenuAndTheStandInRefusesAnOrderForNow() throws Exception {
        synchronized (host.server.state()) {
            // offday lists every weekday index from 0 to 6, so no day is open.
            harbourStreet().getAsJsonObject("LocationProperty").addProperty("offday", "0,1,2,3,4,5,6");
            JsonObject config = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234");
            // Version bump so that the app fetches the config again with the changed outlet.
            config.addProperty("version", config.get("version").getAsInt() + 1);
        }

        Fragment screen = openHarbourStreetMenu();

        // The menu does not open: the outlets screen stays and shows a dialog in its place.
        assertTrue(String.valueOf(screen), screen instanceof LocationMenuFragment);
        android.app.Dialog closed = ShadowDialog.getLatestDialog();
        assertTrue(closed != null && closed.isShowing());
        List<String> shown = AppHost.texts(closed.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(holder.getString(R.string.cat_msg_store_closed)));

        // the fan may still look at the menu, but an order for now is refused
        assertTrue(AppHost.tap(closed.getWindow().getDecorView(), holder.getString(R.string.cat_label_see_menu)));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        addCoffeeWithExtraShot(top());
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Checkout"));
        AppHost.run(20);
        // Checkout is refused in the app with this toast, for an order for now at a closed outlet.
        assertEquals("The outlet is closed now. Please order for later.", ShadowToast.getTextOfLatestToast());
        // An empty carts object shows that no cart reached the server.
        assertEquals(0, host.server.state().getAsJsonObject("carts").size());
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
    }

    @Test
    public void anOvernightSlotOfAnOffDayDoesNotOpenTheOutlet() throws Exception {
        synchronized (host.server.state()) {
            JsonObject property = harbourStreet().getAsJsonObject("LocationProperty");
            property.addProperty("offday", "2"); // Tuesday, with Sunday as 0
            for (JsonElement timing : property.getAsJsonArray("LocationPropertyTiming")) {
                // Each timing becomes a night slot from 22:00 to 02:00, crossing midnight.
                timing.getAsJsonObject().addProperty("pickup_hours_start", "22:00:00");
                timing.getAsJsonObject().addProperty("pickup_hours_end", "02:00:00");
            }
        }
        // The app reads the outlets from the config the server serves, with the edited timings.
        holder = host.mainScreen();
        com.galnevel.datamodel.entities.LocationDataModel outlet = null;
        for (com.galnevel.datamodel.entities.LocationDataModel location : com.galnevel.utilities.Utility.getAllAppOutletLocations(holder)) {
            // Picks outlet 201, the one whose timings were edited above.
            if (location.getId() == 201) {
                outlet = location;
            }
        }

        // 23:00 on Tuesday 15 December 2026 and 01:00 on Wednesday fall in Tuesday's night slot, but Tuesday is off
        java.util.Calendar time = java.util.Calendar.getInstance();
        // Calendar.set with year, month, day, hour and minute leaves the seconds of getInstance as
        // they were, which has no effect on the hour checks.
        time.set(2026, java.util.Calendar.DECEMBER, 15, 23, 0);
        assertFalse(com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility.isRestaurantOpened(outlet, CatalogFacade.OrderType.PICKUP, time));
        time.set(2026, java.util.Calendar.DECEMBER, 16, 1, 0);
        // 01:00 after midnight still counts as the previous day's slot, and that day is off.
        assertFalse(com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility.isRestaurantOpened(outlet, CatalogFacade.OrderType.PICKUP, time));
        // 01:00 on Thursday falls in Wednesday's, 23:00 on Thursday in Thursday's
        time.set(java.util.Calendar.DAY_OF_MONTH, 17);
        assertTrue(com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility.isRestaurantOpened(outlet, CatalogFacade.OrderType.PICKUP, time));
        time.set(java.util.Calendar.HOUR_OF_DAY, 23);
        assertTrue(com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility.isRestaurantOpened(outlet, CatalogFacade.OrderType.PICKUP, time));
    }

    @Test
    public void aMenuOpenedAgainAfterBackIsTheOnlyOneTheCartTells() throws Exception {
        // Counts the cart's observers with the menu open once, leaves and reopens it; an equal
        // count means the menu left behind stopped listening.
        openHarbourStreetMenu();
        int shown = cartObservers();
        holder.onBackPressed();
        AppHost.run(20);
        assertTrue(AppHost.tap(top().getView(), "Harbour Street, Springfield"));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
        assertEquals(shown, cartObservers());
    }

    /** How many screens the cart manager tells of a change. */
    private int cartObservers() {
        // The cart manager's private cartObservers list is read by reflection, since it has no
        // getter.
        return ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(CartManager.getInstance(holder), "cartObservers")).size();
    }

    @Test
    public void aPlacedOrderIsListedInPastOrdersWithItsDetails() throws Exception {
        Fragment menu = openHarbourStreetMenu();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        addCoffeeWithExtraShot(menu);
        server.Payments.setPaid(true);
        // A signed-in, paid checkout of one coffee line records exactly one order on the server.
        pay(checkout());
        String orderId = host.server.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("id").getAsString();
        // Up to three back presses from the order details to the menu; the bound keeps a stuck
        // screen from looping and leaves it to the assertion after.
        for (int i = 0; i < 3 && !(top() instanceof CatalogFragment); i++) {
            holder.onBackPressed();
            AppHost.run(10);
        }
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);

        PastOrdersDialog pastOrders = openPastOrders();
        List<String> shown = AppHost.texts(pastOrders.getView());
        // The list row shows the order number the server gave and the item's name.
        assertTrue(shown.toString(), shown.contains("Order No " + orderId) && shown.contains("Coffee"));
        // The row's View button opens that order's details.
        assertTrue(AppHost.tap(pastOrders.getView(), holder.getString(R.string.cat_label_view)));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof OrderDetailsFragment);
        assertTrue(AppHost.texts(top().getView()).contains("Order No " + orderId));
    }

    @Test
    public void theCartBackFromTheBackgroundShowsItsProgressWhenTheOrderIsPlaced() throws Exception {
        // No sign-in is needed here: the test ends before checkout.
        addCoffeeWithExtraShot(openHarbourStreetMenu());
        holder.findViewById(R.id.cart_bottom_layout_section_cart).performClick();
        AppHost.run(10);
        Fragment cart = top();
        assertTrue(String.valueOf(cart), cart instanceof CatalogCartFragment);

        // the app goes to the background and comes back to the cart
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Drives the activity through pause, stop, restart, start and resume in the platform's
        // order, as a return from the background would.
        instrumentation.callActivityOnPause(holder);
        instrumentation.callActivityOnStop(holder);
        instrumentation.callActivityOnRestart(holder);
        instrumentation.callActivityOnStart(holder);
        instrumentation.callActivityOnResume(holder);
        AppHost.run(10);

        // the checkout screen's word that the order is placed (CheckoutFragment.PaymentComplete)
        android.support.v4.content.LocalBroadcastManager.getInstance(holder).sendBroadcast(new android.content.Intent("order_placed"));
        AppHost.run(2);
        // The cart screen kept by the test must still answer the broadcast after the lifecycle
        // round trip.
        assertEquals(android.view.View.VISIBLE, cart.getView().findViewById(R.id.rl_progress).getVisibility());
    }

    @Test
    public void repeatingAPastOrderPutsItsItemsBackInTheCartForASecondCheckout() throws Exception {
        Fragment menu = openHarbourStreetMenu();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        addCoffeeWithExtraShot(menu);
        // and a soft drink: an order of two lines
        assertTrue(AppHost.tap(menu.getView(), "Soft drink"));
        AppHost.run(10);
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.btn_label_add_to_cart)));
        AppHost.run(10);
        server.Payments.setPaid(true);
        pay(checkout());
        for (int i = 0; i < 3 && !(top() instanceof CatalogFragment); i++) {
            holder.onBackPressed();
            AppHost.run(10);
        }
        // The paid order emptied the cart, so the repeat below fills it from the order alone.
        assertTrue(CartManager.getInstance(holder).isCartEmpty());

        PastOrdersDialog pastOrders = openPastOrders();
        // The order's Repeat button rebuilds the cart from its lines.
        assertTrue(AppHost.tap(pastOrders.getView(), holder.getString(R.string.cat_label_repeat)));
        AppHost.run(20);
        List<SingleCartItemModel> cart = CartManager.getInstance(holder).getCartItems();
        assertEquals(2, cart.size());
        // Lines come back in the order's own order: coffee, then the soft drink.
        assertEquals("3003", cart.get(0).getItem_id());
        assertEquals("3001", cart.get(1).getItem_id());
        // the new cart kept the outlet: the stand-in prices the repeated cart and its checkout opens
        checkoutPage();
    }

    @Test
    public void deliveryToASavedAddressIsRecordedOnThePlacedOrder() throws Exception {
        // Delivery from the saved address, then a paid order of two coffees.
        LocationMenuFragment outlets = chooseSavedAddress(openDeliveryAddressPage());
        placePaidOrderAtHarbourStreet(outlets);

        // Saved addresses are kept by fan id; the first one of fan 2 is the one chosen.
        JsonObject saved = host.server.state().getAsJsonObject("shipping_addresses").getAsJsonArray("2").get(0).getAsJsonObject();
        JsonObject order = host.server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        // The order the server recorded must have ordertype "2", the address's display text and
        // shipping address 401.
        assertEquals("2", order.get("ordertype").getAsString());
        assertEquals(saved.get("display_address").getAsString(), order.get("address").getAsString());
        assertEquals("401", order.getAsJsonObject("shipping").get("id").getAsString());
    }

    @Test
    public void aLaterDeliverySlotFromTheOutletsHoursIsRecordedOnThePlacedOrder() throws Exception {
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        // Tomorrow is counted from now, so the slot date follows the day the test runs.
        tomorrow.add(java.util.Calendar.DATE, 1);
        synchronized (host.server.state()) {
            // tomorrow the outlets deliver from 10:00 to 12:00 only
            for (JsonElement tab : host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data").getAsJsonArray("Apptab")) {
                // Tabs without a Location array add no outlets.
                for (JsonElement outlet : tab.getAsJsonObject().has("Location") ? tab.getAsJsonObject().getAsJsonArray("Location") : new com.google.gson.JsonArray()) {
                    // DAY_OF_WEEK runs from 1 for Sunday to 7, so minus one indexes the timings
                    // with Sunday as 0; a Monday gives 2 - 1 = 1.
                    JsonObject timing = outlet.getAsJsonObject().getAsJsonObject("LocationProperty").getAsJsonArray("LocationPropertyTiming")
                            .get(tomorrow.get(java.util.Calendar.DAY_OF_WEEK) - 1).getAsJsonObject();
                    timing.addProperty("delivery_hours_start", "10:00:00");
                    timing.addProperty("delivery_hours_end", "12:00:00");
                }
            }
        }
        LocationMenuFragment outlets = chooseSavedAddress(openDeliveryAddressPage());

        // Delivery time opens OrderLaterDialog as a child of the outlets screen.
        assertTrue(AppHost.tap(outlets.getView(), holder.getString(R.string.cat_label_delivery_time)));
        AppHost.run(20);
        android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment) outlets.getChildFragmentManager()
                .findFragmentByTag("OrderLaterDialog");
        assertTrue(picker != null && picker.getView() != null);
        // The second date button, whose slots are tomorrow's.
        picker.getView().findViewById(R.id.tvDate2).performClick();
        AppHost.run(5);
        // tomorrow's slots: the outlet's delivery hours that day in slot_order_gap (30) minutes
        assertEquals(java.util.Arrays.asList("10:00-10:30", "10:30-11:00", "11:00-11:30", "11:30-12:00"),
                AppHost.texts(picker.getView().findViewById(R.id.rvTimeSlots)));
        String second = "10:30-11:00";
        assertTrue(AppHost.tap(picker.getView(), second));
        // btnUpdate keeps the chosen slot and closes the picker.
        picker.getView().findViewById(R.id.btnUpdate).performClick();
        AppHost.run(20);
        // The outlets screen shows the chosen slot at the end of its delivery-time text.
        assertTrue(AppHost.texts(outlets.getView()).toString(), AppHost.texts(outlets.getView()).stream().anyMatch(t -> t.endsWith(", " + second)));

        placePaidOrderAtHarbourStreet(outlets);

        JsonObject order = host.server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        // The server keeps the slot's day as yyyy-MM-dd, checked against tomorrow's date.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), order.get("slot_date").getAsString());
        assertEquals(second, order.get("slot_time").getAsString());
    }

    @Test
    public void aDailySubscriptionOfADeliveryItemIsCreatedAndListed() throws Exception {
        subscribeToDailyCoffee();
        String time = ((TextView) top().getView().findViewById(R.id.tvOrderTime)).getText().toString();
        // The subscription screen shows the order time in 12-hour form, such as 06:30 pm.
        assertTrue(time, time.matches("\\d\\d:\\d\\d [ap]m"));

        JsonObject subscription = host.server.state().getAsJsonArray("subscriptions").get(0).getAsJsonObject();
        // Fan 2 is the one signed in; 18:00-20:00 is the slot picked in subscribeToDailyCoffee and
        // 401 the saved address.
        assertEquals("2", subscription.get("fan_id").getAsString());
        assertEquals("3003", subscription.get("item_id").getAsString());
        assertEquals("Daily", subscription.get("plan_name").getAsString());
        assertEquals("18:00-20:00", subscription.get("slots").getAsString());
        assertEquals("401", subscription.getAsJsonObject("shipping_address").get("id").getAsString());

        Fragment mine = openMySubscriptions();
        List<String> shown = AppHost.texts(mine.getView());
        // The list shows the item, its plan and its status in capitals.
        assertTrue(shown.toString(), shown.contains("Coffee") && shown.contains("Daily") && shown.contains("ACTIVE"));
    }

    @Test
    public void withTheWeeklyPlanListedFirstTheDailyTabShowsTheDailyPlan() throws Exception {
        synchronized (host.server.state()) {
            com.google.gson.JsonArray plans = host.server.state().getAsJsonObject("item_plans").getAsJsonArray("3003");
            // Moved from the front to the end of the item's plan array, so the plans reach the app
            // in the other order.
            plans.add(plans.remove(0)); // Weekly (plan 2), then Daily (plan 1)
        }
        android.support.v4.app.DialogFragment plans = openCoffeePlans();
        // The Daily tab is chosen by its label, whatever its position among the tabs.
        assertTrue(AppHost.tap(plans.getView(), "Daily"));
        AppHost.run(5);
        // the dialog's price is the one of the plan on the page shown
        assertEquals(CatalogFacade.getPriceHtml("2.70").toString(),
                ((TextView) plans.getView().findViewById(R.id.tvItemPrice)).getText().toString());
    }

    /** Subscribed to the daily coffee, My Subscriptions, its row: the subscription's screen. */
    private void openDailyCoffeeSubscription() throws Exception {
        // Subscribing ends on the done screen, and My Subscriptions is reached from the menu.
        subscribeToDailyCoffee();
        Fragment mine = openMySubscriptions();
        assertTrue(AppHost.tap(mine.getView(), "Coffee"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.sections.catalog.subscription.ui.SubscriptionDetailFragment);
    }

    @Test
    public void aSubscriptionIsPausedResumedAndCancelledFromItsScreen() throws Exception {
        openDailyCoffeeSubscription();
        // The live server object: the asserts below read the status the server stored after each
        // change.
        JsonObject subscription = host.server.state().getAsJsonArray("subscriptions").get(0).getAsJsonObject();
        // The switch pauses and resumes; each change waits on a confirm dialog.
        android.widget.CompoundButton status = (android.widget.CompoundButton) top().getView().findViewById(R.id.switchStatus);

        status.performClick();
        confirm();
        assertEquals("paused", subscription.get("subscription_status").getAsString());
        assertEquals(holder.getString(R.string.message_subscription_paused), ShadowToast.getTextOfLatestToast());
        // The switch's text follows its state: Paused, then Resumed.
        assertEquals("Paused", status.getText().toString());

        status.performClick();
        confirm();
        assertEquals("active", subscription.get("subscription_status").getAsString());
        assertEquals("Resumed", status.getText().toString());

        // Unsubscribe, once confirmed, cancels the subscription and returns to My Subscriptions.
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.cat_label_unsubscribe)));
        confirm();
        assertEquals("cancelled", subscription.get("subscription_status").getAsString());
        assertEquals(holder.getString(R.string.message_subscription_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.sections.catalog.subscription.ui.MySubscriptionsFragment);
        assertTrue(AppHost.texts(top().getView()).contains("CANCELLED"));
    }

    @Test
    public void anUpcomingOrderOfASubscriptionIsChangedFromItsScreen() throws Exception {
        openDailyCoffeeSubscription();
        JsonObject next = null;
        // The first order whose status is active is the next upcoming one; the null check keeps
        // only the first.
        for (JsonElement order : host.server.state().getAsJsonArray("subscriptions").get(0).getAsJsonObject().getAsJsonArray("orders")) {
            if (next == null && order.getAsJsonObject().get("order_status").getAsString().equals("active")) {
                next = order.getAsJsonObject();
            }
        }

        // the first upcoming order: one more, Update
        android.support.v7.widget.RecyclerView upcoming = (android.support.v7.widget.RecyclerView) top().getView().findViewById(R.id.rvUpcomingOrders);
        // The first row of the upcoming orders list opens the edit dialog.
        upcoming.getChildAt(0).performClick();
        AppHost.run(5);
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) edit.findViewById(R.id.tvQuantity)).getText().toString());
        // One plus takes the quantity from 1 to 2 before Update.
        edit.findViewById(R.id.ibPlus).performClick();
        edit.findViewById(R.id.btnUpdate).performClick();
        AppHost.run(20);

        assertEquals("2", next.get("quantity").getAsString());
        assertEquals("active", next.get("order_status").getAsString());
        assertEquals(holder.getString(R.string.message_subscription_order_updated), ShadowToast.getTextOfLatestToast());
        // The row's text shows the new quantity once the update is answered.
        assertTrue(AppHost.texts(upcoming).toString(), AppHost.texts(upcoming).contains("Quantity : 2"));
    }

    @Test
    public void aSubsectionOpensToItsItemsAndSearchShowsOnlyTheMatchingItems() throws Exception {
        Fragment menu = openHarbourStreetMenu();
        // Food holds subsections; their items stay hidden until one is tapped.
        assertTrue(AppHost.tap(menu.getView(), "Food"));
        AppHost.run(20);
        List<String> shown = AppHost.texts(menu.getView());
        // Fries belongs to Sides and is not yet in view.
        assertTrue(shown.toString(), shown.contains("Burgers") && shown.contains("Sides") && !shown.contains("Fries"));
        assertTrue(AppHost.tap(menu.getView(), "Sides"));
        AppHost.run(10);
        // the section's items follow it in the Food page's list: scrolled to
        java.util.ArrayList<android.view.View> sides = new java.util.ArrayList<>();
        menu.getView().findViewsWithText(sides, "Sides", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View list = sides.get(0);
        // Climbs from the Sides label to the RecyclerView that holds the Food page's rows.
        while (!(list instanceof android.support.v7.widget.RecyclerView)) {
            list = (android.view.View) list.getParent();
        }
        ((android.support.v7.widget.RecyclerView) list).scrollToPosition(((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() - 1);
        AppHost.run(10);
        shown = AppHost.texts(menu.getView());
        // The burger item, which belongs to another subsection, is then out of view.
        assertTrue(shown.toString(), shown.contains("Fries") && shown.contains("Onion rings") && !shown.contains("Club burger"));

        // The toolbar's second icon shows the search view; setQuery without submitting still
        // filters.
        menu.getView().findViewById(R.id.toolbar_icon_two).performClick();
        ((android.support.v7.widget.SearchView) menu.getView().findViewById(R.id.toolbar_searchview)).setQuery("burger", false);
        AppHost.run(20);
        shown = AppHost.texts(menu.getView());
        // Only matching items stay: no other items and no items of other subsections.
        assertTrue(shown.toString(), shown.contains("Club burger") && !shown.contains("Coffee") && !shown.contains("Fries"));
    }

    @Test
    public void aPricedOptionChosenOnTheItemScreenIsChargedInTheCart() throws Exception {
        JsonObject drink = item("3001");
        // The second AttributeOption of the first Option group, a priced size.
        JsonObject large = drink.getAsJsonArray("Option").get(0).getAsJsonObject().getAsJsonArray("AttributeOption").get(1).getAsJsonObject();
        float withLarge = drink.get("price").getAsFloat() + large.get("price").getAsFloat();

        Fragment menu = openHarbourStreetMenu();
        assertTrue(AppHost.tap(menu.getView(), "Soft drink"));
        AppHost.run(10);
        assertTrue(String.valueOf(top()), top() instanceof ItemDetailFragment);
        // A radio button has no click listener, so tap's result is not asserted; the total check
        // below catches a missed tap.
        AppHost.tap(top().getView(), large.get("name").getAsString() + " (+ " + CatalogFacade.getPriceHtml(large.get("price").getAsString()) + ")"); // a radio button has no click listener
        assertEquals(CatalogFacade.getPriceHtml(String.valueOf(withLarge)).toString(), ((TextView) top().getView().findViewById(R.id.tvTotal)).getText().toString());
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.btn_label_add_to_cart)));
        AppHost.run(10);

        // Unlike the base-price line in the add-on test, the option's price is in the cart total.
        assertEquals(withLarge, CartManager.getInstance(holder).getCartTotal(), 0.001);
        assertEquals(String.format(java.util.Locale.US, "$%.2f", withLarge), ((TextView) holder.findViewById(R.id.tv_cart_total_amount)).getText().toString());
    }

    @Test
    public void anItemMarkedFavouriteOnTheMenuIsListedUnderFavoriteItems() throws Exception {
        synchronized (host.server.state()) {
            // the wide-image menu layout, whose rows carry the favourite heart
            JsonObject config = host.server.state().getAsJsonObject("apps").getAsJsonObject("1234");
            // catalog_layout_id 5 and a version bump make the app fetch the changed layout.
            config.getAsJsonObject("data").getAsJsonObject("MobappSetting").addProperty("catalog_layout_id", "5");
            config.addProperty("version", config.get("version").getAsInt() + 1);
        }
        Fragment menu = openHarbourStreetMenu();
        java.util.ArrayList<android.view.View> named = new java.util.ArrayList<>();
        menu.getView().findViewsWithText(named, "Soft drink", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(AppHost.texts(menu.getView()).toString(), named.isEmpty());
        android.view.View row = null;
        // Climbs from the name label until an ancestor holds the cat_item_fav heart, which is that
        // row's own heart.
        for (android.view.View v = named.get(0); row == null && v != null; v = (android.view.View) v.getParent()) {
            row = v.findViewById(R.id.cat_item_fav);
        }
        row.performClick();
        AppHost.run(5);

        chooseMenuOption(menu, "Favorite Items");
        AppHost.run(20);
        // The favourites fragment is found by tag on the activity's fragment manager.
        Fragment favourites = holder.getSupportFragmentManager().findFragmentByTag("CatalogFavouriteItemFragment");
        assertTrue(favourites != null && favourites.getView() != null);
        List<String> shown = AppHost.texts(favourites.getView());
        // Only the item marked shows; Coffee was not marked.
        assertTrue(shown.toString(), shown.contains("Soft drink") && !shown.contains("Coffee"));
    }

    @Test
    public void theNonVegFilterLeavesOnlyNonVegItemsOnTheMenu() throws Exception {
        Fragment menu = openHarbourStreetMenu();
        // the filter is offered once the cart holds something
        addCoffeeWithExtraShot(menu);
        chooseMenuOption(menu, "Filter Your Items");
        AppHost.run(10);
        // The filter dialog is a fragment found by tag on the activity.
        Fragment filter = holder.getSupportFragmentManager().findFragmentByTag("CatalogueItemFilterDialogFragment");
        assertTrue(filter != null && filter.getView() != null);
        // Non-veg first, then the filter button applies it.
        filter.getView().findViewById(R.id.bt_nonveg).performClick();
        filter.getView().findViewById(R.id.bt_filter).performClick();
        AppHost.run(20);

        List<String> shown = AppHost.texts(menu.getView());
        // Only the non-veg item stays, and Coffee and Fries are filtered out.
        assertTrue(shown.toString(), shown.contains("Club burger") && !shown.contains("Coffee") && !shown.contains("Fries"));
    }

    /** The confirm button of the dialog just shown. */
    private void confirm() throws Exception {
        AppHost.run(5);
        // btnConfirm of the latest dialog; the run after lets the server's answer come back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        AppHost.run(20);
    }

    /** Jamie (600 in the wallet), delivery to the saved address from Harbour Street, the coffee's Subscribe: its plans dialog. */
    private android.support.v4.app.DialogFragment openCoffeePlans() throws Exception {
        synchronized (host.server.state()) {
            // Fan 2's wallet amount is set to 600 before the app signs in and reads it.
            for (JsonElement fan : host.server.state().getAsJsonArray("fans")) {
                if (fan.getAsJsonObject().get("id").getAsString().equals("2")) {
                    fan.getAsJsonObject().addProperty("amount", 600);
                }
            }
        }
        LocationMenuFragment outlets = chooseSavedAddress(openDeliveryAddressPage());
        tapHarbourStreet(outlets);
        // Subscribe on the catalog opens SubscriptionDialog on the activity.
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.cat_label_subscribe)));
        AppHost.run(20);
        android.support.v4.app.DialogFragment plans = (android.support.v4.app.DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog");
        assertTrue(plans != null && plans.getView() != null);
        return plans;
    }

    /**
     * Jamie (with 600 in the wallet, above the 500 a subscription asks to keep) chooses delivery to the
     * saved address from Harbour Street and subscribes to a daily coffee for the evening slot.
     */
    private void subscribeToDailyCoffee() throws Exception {
        android.support.v4.app.DialogFragment plans = openCoffeePlans();
        List<String> shown = AppHost.texts(plans.getView());
        // Both plans are offered; submit goes on with the plan the dialog has chosen.
        assertTrue(shown.toString(), shown.contains("Daily") && shown.contains("Weekly"));
        plans.getView().findViewById(R.id.btnSubmit).performClick();
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.sections.catalog.subscription.SubscriptionConfirmationFragment);
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.cat_label_change)));
        AppHost.run(5);
        // Change shows an AlertDialog list of slots; clickOnItem(1) picks the second, which the
        // daily test expects to be 18:00-20:00.
        android.app.AlertDialog slot = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(slot).clickOnItem(1);
        AppHost.run(5);
        top().getView().findViewById(R.id.btnOkay).performClick();
        AppHost.run(20);
        // The latest toast is the failure message, so a refused subscription shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, host.server.state().getAsJsonArray("subscriptions").size());
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.sections.catalog.subscription.SubscriptionDoneFragment);
    }

    /** Back to the menu, its options button, then My Subscriptions; returns the list once the stand-in's are in. */
    private Fragment openMySubscriptions() throws Exception {
        // Up to four back presses from the done screen to the menu.
        for (int i = 0; i < 4 && !(top() instanceof CatalogFragment); i++) {
            holder.onBackPressed();
            AppHost.run(10);
        }
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
        chooseMenuOption(top(), "My Subscriptions");
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof com.galnevel.sections.catalog.subscription.ui.MySubscriptionsFragment);
        return top();
    }

    /** From the main screen, signed in as jamie: Order, Delivery, Locate me; returns the address page the dialog loads. */
    private String openDeliveryAddressPage() throws Exception {
        holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");
        // Signed in first, since delivery uses the fan's saved addresses.
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Order"));
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof OrderTypeSelectionFragment);
        // The Delivery button has to be shown, as well as clickable.
        assertTrue(top().getView().findViewById(R.id.btnDelivery).isShown());
        top().getView().findViewById(R.id.btnDelivery).performClick();
        AppHost.run(20);
        assertTrue(String.valueOf(top()), top() instanceof LocationMenuFragment);
        // no address yet: the screen asks to locate the fan
        assertTrue(AppHost.tap(top().getView(), holder.getString(R.string.cat_label_locate_me)));
        String url = null;
        // Polls up to 100 steps, about five seconds, until the dialog's web view has a URL.
        for (int i = 0; i < 100 && url == null; i++) {
            AppHost.run(1);
            url = addressWebView() == null ? null : Shadows.shadowOf(addressWebView()).getLastLoadedUrl();
        }
        // The app's URL must carry the web address page's path with its ids.
        assertTrue(String.valueOf(url), url != null && url.contains("/shipping_addresses/web_address/1234/102/2/0/"));
        // Fetched from the server under the same path, since the app's URL may name another host.
        return fetch(host.server.baseUrl() + url.substring(url.indexOf("/shipping_addresses/")), null);
    }

    private WebView addressWebView() {
        Fragment dialog = holder.getSupportFragmentManager().findFragmentByTag("ManageAddressDialog");
        return dialog == null || dialog.getView() == null ? null : (WebView) dialog.getView().findViewById(R.id.webview);
    }

    /** On the address page: jamie's saved address (its button's call to the app); returns the outlets then shown. */
    private LocationMenuFragment chooseSavedAddress(String page) throws Exception {
        // Group 1 is the Location call's argument and group 2 the button's text, the address as
        // shown.
        java.util.regex.Matcher saved = java.util.regex.Pattern.compile("JSInterface\\.Location\\('([^']*)'\\)\">([^<]*)<").matcher(page);
        assertTrue(page, saved.find());
        Object bridge = Shadows.shadowOf(addressWebView()).getJavascriptInterface("JSInterface");
        // Calls the bridge's Location method directly, as the page's button would.
        bridge.getClass().getMethod("Location", String.class).invoke(bridge, saved.group(1));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof LocationMenuFragment);
        List<String> outlets = AppHost.texts(top().getView());
        // The outlets screen shows the chosen address and lists the other outlet too.
        assertTrue(outlets.toString(), outlets.contains(saved.group(2)) && outlets.contains("Market Square, Springfield"));
        return (LocationMenuFragment) top();
    }

    /** Harbour Street, the farther of the two outlets delivering there: scrolled to and tapped. */
    private void tapHarbourStreet(LocationMenuFragment outlets) throws Exception {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) outlets.getView().findViewById(R.id.locationsListView);
        // Scrolled to the end so the last row has a view; tap only searches views that exist.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.run(5);
        assertTrue(AppHost.texts(list).toString(), AppHost.tap(list, "Harbour Street, Springfield"));
        AppHost.run(40);
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
    }

    /** Harbour Street from the delivery outlets, two coffees with an extra shot, Checkout, paid by card. */
    private void placePaidOrderAtHarbourStreet(LocationMenuFragment outlets) throws Exception {
        tapHarbourStreet(outlets);
        // One coffee with its add-on, raised to two below.
        addCoffeeWithExtraShot(top());
        // two of them: delivery has a minimum order (min_order 5.00)
        holder.findViewById(R.id.cart_bottom_layout_section_cart).performClick();
        AppHost.run(10);
        // The quantity goes to 2 before checkout, so the order reaches the delivery minimum.
        top().getView().findViewById(R.id.ib_plus).performClick();
        AppHost.run(5);
        server.Payments.setPaid(true);
        pay(checkout());
        assertEquals(1, host.server.state().getAsJsonArray("orders").size());
    }

    /** The menu's options button, then the option with this label. */
    private void chooseMenuOption(Fragment menu, String label) throws Exception {
        menu.getView().findViewById(R.id.toolbar_icon_three).performClick();
        AppHost.run(5);
        // The options are shown in the app's latest popup window, searched by label.
        assertTrue(AppHost.tap(Shadows.shadowOf(host.app).getLatestPopupWindow().getContentView(), label));
    }

    /** The menu's options button, then Past Orders; returns the list once the stand-in's orders are in. */
    private PastOrdersDialog openPastOrders() throws Exception {
        assertTrue(String.valueOf(top()), top() instanceof CatalogFragment);
        chooseMenuOption(top(), "Past Orders");
        AppHost.run(20);
        // The dialog is found by its tag on the activity's fragment manager.
        PastOrdersDialog dialog = (PastOrdersDialog) holder.getSupportFragmentManager().findFragmentByTag("PastOrderDialogFragment");
        assertTrue(dialog != null && dialog.getView() != null);
        return dialog;
    }

    private JsonObject harbourStreet() {
        // Outlet 201 in any app tab that has a Location array, returned live so that edits reach
        // the server.
        for (JsonElement tab : host.server.state().getAsJsonObject("apps").getAsJsonObject("1234").getAsJsonObject("data").getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().has("Location")) {
                for (JsonElement location : tab.getAsJsonObject().getAsJsonArray("Location")) {
                    if (location.getAsJsonObject().get("id").getAsString().equals("201")) {
                        return location.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no outlet 201");
    }

    private JsonObject lastCart() {
        // Gson's JsonObject keeps insertion order, so the last entry is the newest cart; null if
        // there is none.
        JsonObject carts = host.server.state().getAsJsonObject("carts");
        JsonObject last = null;
        for (java.util.Map.Entry<String, JsonElement> cart : carts.entrySet()) {
            last = cart.getValue().getAsJsonObject();
        }
        return last;
    }

    /** Taps Checkout on the cart bar; returns the page the checkout screen's web view loads. */
    private String checkout() throws Exception {
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Checkout"));
        return checkoutPage();
    }

    /** The page the checkout screen's web view loads, once the screen is up. */
    private String checkoutPage() throws Exception {
        String url = null;
        for (int i = 0; i < 100 && url == null; i++) {
            AppHost.run(1);
            // The URL is read only once CheckoutFragment is on top, from its web view.
            url = top() instanceof CheckoutFragment ? Shadows.shadowOf((WebView) top().getView().findViewById(R.id.webview)).getLastLoadedUrl() : null;
        }
        // The checkout URL must end with the newest cart's id, so the page shown is the page for
        // that cart.
        assertTrue(holder.getSupportFragmentManager().getFragments().toString(), url != null && url.endsWith("/v1/orders/checkout/" + lastCart().get("id").getAsString()));
        return fetch(url, null);
    }

    /**
     * The fan taps "Pay by card" on the checkout page: the form is posted as the web view would, and
     * the answer page's call to the app (JSInterface) is made on the checkout screen's interface.
     */
    private String pay(String page) throws Exception {
        // Finds the action of the form whose hidden payment_mode is card.
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("action='([^']*)'><input type='hidden' name='payment_mode' value='card'").matcher(page);
        assertTrue(page, form.find());
        // Posted as the web view would post it, against the server's base URL.
        String answer = fetch(host.server.baseUrl() + form.group(1), "payment_mode=card");
        // Group 1 is the bridge method; group 3 is the quoted argument's content, null for a call
        // with no argument.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("JSInterface\\.(\\w+)\\(('((?:[^'\\\\]|\\\\.)*)')?\\)").matcher(answer);
        assertTrue(answer, call.find());
        WebView web = (WebView) top().getView().findViewById(R.id.webview);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("JSInterface");
        // A call with no argument needs the method with no parameters.
        if (call.group(3) == null) {
            bridge.getClass().getMethod(call.group(1)).invoke(bridge);
        } else {
            // Undoes the page's escapes, so an argument 'a\x3cb' reaches the bridge as a<b.
            String argument = call.group(3).replace("\\x3c", "<").replace("\\'", "'").replace("\\n", "\n").replace("\\\\", "\\");
            bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, argument);
        }
        // Lets the app act on the bridge call before the caller checks the screen.
        AppHost.run(10);
        return answer;
    }

    private static String fetch(String url, String form) throws Exception {
        // A GET by default; with a form, a POST with an urlencoded body.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body; an empty body gives an empty
            // string.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    private Fragment top() {
        // The top of this test's holder tab stack.
        return AppHost.top(holder);
    }


}
