/*
 * Holds the shopping cart for the current home tab as one process-wide instance, saved as Gson
 * JSON in the "SNAP_CART" shared preferences under a per-tab key. getInstance builds or reuses the
 * instance and restores items, order type, slot text and address fields from the saved JSON.
 * notifyCartChanged first writes that JSON and then runs each registered CartObserver on the UI
 * thread. Items are merged by item id, slot start time, addon and option ids and special
 * instructions, so one product in different configurations takes separate lines. A date picker,
 * optionally followed by a time picker, sets the booking slot and empties the cart, and add and
 * decrease actions send analytics events.
 */
package com.galnevel.sections.catalog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.core.widgets.TimePickerFragment;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CartManager {
    private static final String TAG = "r";
    /**
     * Static, so it is shared across the process and skipped by Gson; getInstance, clearInstance,
     * resetInstance and clearSavedCart are the places that replace it.
     */
    private static transient CartManager instance;
    /**
     * Transient, so Gson leaves it out of the saved JSON and a deserialized copy has no observers;
     * getInstance copies fields from the loaded copy into a freshly built instance that has its
     * own observer list.
     */
    private transient List<CartObserver> cartObservers = null;
    /**
     * The only collection written into the saved JSON; getInstance swaps in the loaded list when
     * the tab has a saved cart.
     */
    private List<SingleCartItemModel> cartItems;
    private static Gson gson = new Gson();
    /**
     * Transient like the observer list; getInstance overwrites it on every call, so saving, the
     * pickers and analytics use the most recently passed activity.
     */
    private transient HolderActivity activity = null;

    // App related attributes
    private String slotText = "";
    /**
     * Home tab id this instance was built for; getInstance compares it with
     * CatalogFacade.getHomeTabId() to decide whether to rebuild.
     */
    private String storeId = "";
    private String fanId = "";
    private String language = "";
    private String addressName = "";
    private String deliveryAddress = "";
    private String deliveryPostcode = "";
    private String appVersion = "";
    /**
     * Numeric string code: "1" pickup, "2" delivery, "3" dine in, "-1" from setOrderType's default
     * branch, and empty until set; getOrderTypeLabel and getOrderTypeEnum map it back.
     */
    private String orderType = "";
    private String sourceId = "2";
    private String platform = "android";
    private int selectedIndex = -1;
    private String slotDate = "";
    private String pendingNote = "";

    // Booking date and time attributes
    private boolean slotBooking = false;
    /**
     * Epoch milliseconds of the booked slot start, or 0 once updateSlot unbooks.
     */
    private long slotStartMillis = 0;
    private String slotTime = "";
    /**
     * Calendar last chosen in the time picker; its date and time seed both pickers the next time
     * they open, and updateSlot(false, ...) sets it back to null.
     */
    private Calendar selectedDateTime;
    private String pendingSlot = "";
    private int selectedDay = 0;

    /**
     * Private so instances come only from getInstance, which fills the observer list, items and
     * ids that are left unset here.
     */
    private CartManager(HolderActivity activit) {
        this.activity = activit;
    }

    /**
     * Drops only the in-memory cart; the saved JSON stays, so the next getInstance reloads the
     * tab's items and order settings from it.
     */
    public static void clearInstance() {
        AppLogger.info(TAG,  " removeInstanceIfAny: ");
        instance = null;

    }

    // static method to create instance of Singleton class
    public static synchronized CartManager getInstance(HolderActivity activity) {
        // A new cart is built whenever none exists or the current home tab id differs from the
        // cached store id (case-insensitive), so each tab keeps its own cart and switching
        // tabs discards the in-memory one for that tab's saved copy.
        if (instance == null || !instance.getStoreId().equalsIgnoreCase(CatalogFacade.getHomeTabId())) {
            instance = new CartManager(activity);
            instance.cartObservers = new ArrayList<>();
            instance.cartItems = new ArrayList<>();

            // Fan id, language and app version come from the current user, device locale and app,
            // never from the saved copy.
            instance.setFanId(UserController.getInstance(activity).getFanModel(activity).getFanId());
            instance.setLanguage(Locale.getDefault().getLanguage());
            instance.setAppVersion(activity.app.getAppVersion());
            // Set here so the next call's equalsIgnoreCase check matches and the instance is
            // reused until the home tab changes.
            instance.storeId = CatalogFacade.getHomeTabId();

            // Only order type, slot text, address name, delivery address, postcode and items are
            // taken from the saved copy; the slot booking flag, slot time and selected date start
            // at their defaults.
            CartManager savedCart = loadSavedCart(activity);
            if (savedCart != null) {
                instance.orderType = savedCart.getOrderType();
                instance.slotText = savedCart.getSlotText();
                instance.addressName = savedCart.getAddressName();
                instance.deliveryAddress = savedCart.getDeliveryAddress();
                instance.deliveryPostcode = savedCart.getDeliveryPostcode();
                instance.cartItems = savedCart.getCartItems();
            }
        }
        // Runs on every call, even when the instance is reused, so UI and preference work goes
        // through the caller's activity.
        instance.activity = activity;
        return instance;
    }

    /**
     * Uses the list's equals check, so registering the same observer twice leaves a single entry.
     */
    public void registerCartObserver(CartObserver cartObserver) {
        if (!cartObservers.contains(cartObserver))
            cartObservers.add(cartObserver);
        else
            AppLogger.warn("", "registerCartObserver: SKIPPED:  already registered");
    }

    public void removeCartObserver(CartObserver cartObserver) {
        cartObservers.remove(cartObserver);
        AppLogger.warn("SnapCart", "removeCartObserver  homeTabData : cartObserver removed");

    }

    void removeAllCartObservers() {
        AppLogger.warn("SnapCart", "removeAllCartObservers  homeTabData : list cleared");
        cartObservers.clear();
    }

    /**
     * Persists first, synchronously on the caller's thread, then posts the observer loop to the UI
     * thread, so observers run after the JSON is written even when this is called off the UI
     * thread.
     */
    public void notifyCartChanged() {
        saveCart();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CartObserver cartObserver : cartObservers) {
                    cartObserver.onCartChanged();
                }
            }
        });
    }

    public String getSlotText() {
        return slotText;
    }

    public void setSlotText(String slotText) {
        this.slotText = slotText;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<SingleCartItemModel> getCartItems() {
        return cartItems;
    }

    public boolean getSlotBooking() {
        return slotBooking;
    }

    public void setSlotBooking(boolean slotBooking) {
        this.slotBooking = slotBooking;
    }

    public void setSlotStartMillis(long slotStartMillis) {
        this.slotStartMillis = slotStartMillis;
    }

    public String getSlotTime() {
        return slotTime;
    }

    public void setSlotTime(String slotTime) {
        this.slotTime = slotTime;
    }

    public Calendar getSelectedDateTime() {
        return selectedDateTime;
    }

    public void setSelectedDateTime(Calendar selectedDateTime) {
        this.selectedDateTime = selectedDateTime;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    /**
     * The window runs from one second before now to now plus 518400000 ms (6 × 86400000). The
     * given calendar is mutated with the picked date and passed on; cancelling calls
     * onFailure(null).
     */
    public void presentDatePicker(final ResultCallback callback, final Calendar calendar) {
        DatePickerFragment pickerFragment = new DatePickerFragment();
        // Selectable range: from now up to six days ahead
        pickerFragment.setDateRange(System.currentTimeMillis() - 1000, System.currentTimeMillis() + 518400000L);
        // Preselects the previously booked date; setDate receives day of month, zero-based month
        // as Calendar returns it, and year, in that order.
        if (selectedDateTime != null)
            pickerFragment.setDate(selectedDateTime.get(Calendar.DATE), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.YEAR));

        pickerFragment.setListeners(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(year, month, day);
                // With WIPERR set the flow ends after the date, the callback gets the Calendar and
                // no slot is recorded here; otherwise the time picker completes the booking.
                if (AppConstants.WIPERR)
                    callback.onSuccess(calendar);
                else
                    presentTimePicker(callback, calendar);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFailure(null);
            }
        });
        pickerFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }

    private void presentTimePicker(final ResultCallback callback, final Calendar calendar) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        if (selectedDateTime != null)
            timePickerFragment.setTime(selectedDateTime.get(Calendar.HOUR_OF_DAY), selectedDateTime.get(Calendar.MINUTE));

        timePickerFragment.setListeners(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Runs before the new time is applied: picking a slot empties the cart, which
                // saves and notifies observers while the old slot fields are still set; updateSlot
                // below does not notify.
                clearCartItems();

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                // hh is a zero-padded 12-hour clock and a the AM/PM marker; month names follow the
                // default locale, and the callback receives this string rather than the Calendar.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd - hh:mm a");
                String seletedTime = sdf.format(calendar.getTime());
                long millis = calendar.getTimeInMillis();

                // Records the slot as booked with the formatted text and epoch millis; the
                // caller's Calendar object itself then becomes selectedDateTime.
                updateSlot(true, seletedTime, millis);
                setSelectedDateTime(calendar);
                callback.onSuccess(seletedTime);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFailure(null);
            }
        });
        timePickerFragment.show(activity.getSupportFragmentManager(), "timePicker");
    }

    /**
     * Only sets fields; nothing is saved or notified. Unbooking clears the time text, start millis
     * and selected date, while booking leaves selectedDateTime alone, which presentTimePicker sets
     * itself.
     */
    public void updateSlot(boolean slotBooked, String time, long slotMillis) {
        setSlotBooking(slotBooked);
        if (slotBooked) {
            setSlotTime(time);
            setSlotStartMillis(slotMillis);
        } else {
            setSlotTime("");
            setSlotStartMillis(0);
            setSelectedDateTime(null);
        }
    }

    /**
     * Merges into a matching line when findMatchingItem finds one, else appends; then saves,
     * notifies and logs an "Added Product" event. The event's quantity and price come from the new
     * item, not the merged line: a line of 2 plus a new item of 1 becomes 3, but the event reports
     * "1".
     */
    public void addCartItem(SingleCartItemModel newCartItem) {
        SingleCartItemModel cartItem = findMatchingItem(newCartItem);

        AppLogger.warn(TAG,  "addNewCartItem: newCartItem instructions > " + newCartItem.getSlot_info());
        if (newCartItem.getItemOrderingDateTimeModel() != null) {
            AppLogger.warn(TAG,  "addNewCartItem: newCartItem slotTime > " + newCartItem.getItemOrderingDateTimeModel().getSlotStartTimeText());
        }
        if (cartItem == null) {
            // If current item,category or option is not present then add the cart item to the existing list
            cartItems.add(newCartItem);
        } else {
            // Else increment the quantity because this product is already available in user's cart
            cartItem.setQuantity(cartItem.getQuantity() + newCartItem.getQuantity());

            AppLogger.warn(TAG,  "addNewCartItem: itemInCart instructions > " + cartItem.getSlot_info());
            if (cartItem.getItemOrderingDateTimeModel() != null)
                AppLogger.warn(TAG,  "addNewCartItem: itemInCart slotTime > " + cartItem.getItemOrderingDateTimeModel().getSlotStartTimeText());
        }

        notifyCartChanged();

        // Each value is concatenated onto an empty string, so numbers become text and a null value
        // becomes the text "null".
        Map<String, String> prod_map = new HashMap<>();
        prod_map.put("name", "" + newCartItem.getItemName());
        prod_map.put("location_id", "" + CatalogFacade.getSelectedLocation().getId());
        prod_map.put("id", "" + newCartItem.getItem_id());
        prod_map.put("sku", "" + newCartItem.getItem_id());
        prod_map.put("quantity", "" + newCartItem.getQuantity());
        prod_map.put("price", "" + newCartItem.getTotalDiscountedPrice());
        prod_map.put("catalog_id", "" + newCartItem.getCatalog_id());
        // Category is the root menu's catalog name, the same for every item.
        prod_map.put("category", "" + CatalogFacade.getRootMenu().getCatalog().getName());
        AnalyticsTracker.getInstance(activity).addEvent("Added Product", prod_map);

    }

    /**
     * Removes every line whose SciID equals the new item's ignoring case, then adds it through
     * addCartItem, which may merge it into another matching line instead of inserting it. The
     * iterator allows removal during the scan; addCartItem already saves and notifies, and the
     * call below does so again.
     */
    public void updateCartItem(SingleCartItemModel newCartItem) {
        for (Iterator<SingleCartItemModel> iterator = cartItems.iterator(); iterator.hasNext();) {
            SingleCartItemModel cartItem = iterator.next();
            if (cartItem.getSciID().equalsIgnoreCase(newCartItem.getSciID())) {
                iterator.remove();
            }
        }

        // Now add the cart item to the existing list
        addCartItem(newCartItem);

        notifyCartChanged();
    }

    /**
     * Removes by the list's equals check without saving or notifying; deleteCartItem is the
     * variant that also persists and notifies.
     */
    public void removeCartItem(SingleCartItemModel cartItem) {
        cartItems.remove(cartItem);
    }

    /**
     * Acts only on the first line whose item id matches ignoring case, even if other lines share
     * that id with different addons. Quantity drops by one and the line is removed at zero or
     * below; the "Removed Product" event reports the new quantity, so 1 becomes 0 and is sent as
     * "0".
     */
    public boolean decreaseItemQuantity(String itemId) {
        for (SingleCartItemModel cartItem : cartItems) {
            if (cartItem.getItem_id().equalsIgnoreCase(itemId)) {
                cartItem.setQuantity(cartItem.getQuantity() - 1);
                if (cartItem.getQuantity() <= 0) {
                    // The removal inside the for-each is followed by the return below, so the loop
                    // never advances after it.
                    removeCartItem(cartItem);
                }

                Map<String, String> prod_map = new HashMap<>();
                prod_map.put("name", "" + cartItem.getItemName());
                prod_map.put("location_id", "" + CatalogFacade.getSelectedLocation().getId());
                prod_map.put("id", "" + cartItem.getItem_id());
                prod_map.put("sku", "" + cartItem.getItem_id());
                prod_map.put("quantity", "" + cartItem.getQuantity());
                prod_map.put("price", "" + cartItem.getTotalDiscountedPrice());
                prod_map.put("catalog_id", "" + cartItem.getCatalog_id());
                prod_map.put("category", "" + CatalogFacade.getRootMenu().getCatalog().getName());
                AnalyticsTracker.getInstance(activity).addEvent("Removed Product", prod_map);

                // Returns before notifyCartChanged, which is reached only when no line matched and
                // false is returned.
                return true;
            }
        }
        notifyCartChanged();
        return false;
    }

    public void deleteCartItem(SingleCartItemModel cartItem) {
        cartItems.remove(cartItem);
        notifyCartChanged();
    }

    /**
     * Returns the first line with the same item id ignoring case, the same slot when the new item
     * books one, the same addon and option counts, every new addon and option id present, and
     * equal special instructions ignoring case; null when none qualifies.
     */
    private SingleCartItemModel findMatchingItem(SingleCartItemModel newCartItem) {
        for (SingleCartItemModel currentCartItem : cartItems) {
            // Compare new item's id to the current cart item id
            if (currentCartItem.getItem_id().equalsIgnoreCase(newCartItem.getItem_id())) {
                // Compare slot if slot booking is enable
                if (newCartItem.getItemOrderingDateTimeModel() != null && newCartItem.getItemOrderingDateTimeModel().getIsSlotBooking() &&
                        (currentCartItem.getItemOrderingDateTimeModel() == null || newCartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis() != currentCartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis())) {
                    // A slot-booking new item matches only a line with the same slot start millis,
                    // never one without an ordering model; without slot booking the slot is not
                    // compared. Returning here ends the whole search, even if a later line with
                    // the same id would match.
                    return null;
                }

                // Sizes must agree first, so a line with extra addons or options never matches.
                if (currentCartItem.getAddons().size() == newCartItem.getAddons().size() &&
                        currentCartItem.getOptions().size() == newCartItem.getOptions().size()) {
                    boolean isAllAddonsFound, isAllOptionsFound, isSpecialInstructionMatched;

                    // Count matched addons from the current cart item and new cart item
                    int count = 0;
                    // Counts every equal pair without breaking, e.g. cart addons {a, b} and new
                    // addons {b, a} give 2, equal to the new size 2.
                    for (ItemAddonModel currentCartItemAddon : currentCartItem.getAddons()) {
                        for (ItemAddonModel itemAddon : newCartItem.getAddons()) {
                            if (itemAddon.attribute_option_id.equalsIgnoreCase(currentCartItemAddon.attribute_option_id))
                                count++;
                        }
                    }
                    // If total match is equal to new cart item's addons size then it means the addons is already added to the user's cart item
                    isAllAddonsFound = count == newCartItem.getAddons().size();

                    // Count matched options from the current cart item and new cart item
                    count = 0;
                    // Unlike the addon loop, breaks after the first match for each cart option, so
                    // each cart option adds at most 1.
                    for (ItemOptionModel currentCartItemOption : currentCartItem.getOptions()) {
                        for (ItemOptionModel newCartItemOption : newCartItem.getOptions()) {
                            if (newCartItemOption.attribute_option_id.equalsIgnoreCase(currentCartItemOption.attribute_option_id)) {
                                count++;
                                break;
                            }
                        }
                    }
                    // If total match is equal to new cart item's options size then it means the options is already added to the user's cart item
                    isAllOptionsFound = count == newCartItem.getOptions().size();

                    // Compare the special instructions between the old and new one
                    isSpecialInstructionMatched = currentCartItem.getSpecialinstructionLocal().equalsIgnoreCase(newCartItem.getSpecialinstructionLocal());

                    if (isAllAddonsFound && isAllOptionsFound && isSpecialInstructionMatched) {
                        // Source item is found, so return it
                        return currentCartItem;
                    }

                    AppLogger.info(this.getClass().getSimpleName(), "isAllAddonsFound " + isAllAddonsFound);
                    AppLogger.info(this.getClass().getSimpleName(), "isAllOptionsFound " + isAllOptionsFound);
                    AppLogger.info(this.getClass().getSimpleName(), "isSpecialInstructionMatched " + isSpecialInstructionMatched);
                }
            }
        }
        AppLogger.info(this.getClass().getSimpleName(), "item id not found");
        return null;
    }

    /**
     * Matches by item id alone, ignoring addons, options and slot.
     */
    public boolean containsItem(String itemId) {
        boolean contains = false;
        for (SingleCartItemModel currentCartItem : cartItems) {
            // Compare new item's id to the current cart item id
            if (currentCartItem.getItem_id().equalsIgnoreCase(itemId)) {
                return true;
            }
        }
        return contains;
    }

    /**
     * Returns the first line with that id ignoring case; other lines of the same item in other
     * configurations are not considered.
     */
    public SingleCartItemModel findCartItem(String itemId) {
        for (SingleCartItemModel currentCartItem : cartItems) {
            // Compare new item's id to the current cart item id
            if (currentCartItem.getItem_id().equalsIgnoreCase(itemId)) {
                return currentCartItem;
            }
        }
        return null;
    }

    /**
     * Sums over all lines with the id, e.g. a plain line of 2 and a line with an addon of 1 give
     * "3"; an id not in the cart gives "0".
     */
    public String getItemQuantity(String itemId) {
        // Start with zero quantity
        int totalQty = 0;

        // Compare cart item ids and calculate total quantity
        for (SingleCartItemModel cartItemModel : cartItems) {
            if (cartItemModel.getItem_id().equalsIgnoreCase(itemId)) {
                totalQty += cartItemModel.getQuantity();
            }
        }

        // Return the total item quantity
        return String.valueOf(totalQty);
    }

    /**
     * Adds each line's getTotalDiscountedPrice as a float; an empty cart gives 0.
     */
    public float getCartTotal() {
        float total = 0;
        for (SingleCartItemModel cartItem : cartItems) {
            total += cartItem.getTotalDiscountedPrice();
        }
        return total;
    }

    public int getTotalQuantity() {
        int total = 0;
        for (SingleCartItemModel cartItem : cartItems) {
            total += cartItem.getQuantity();
        }
        return total;
    }

    public static void resetInstance(final HolderActivity activity) {
        // Each getInstance call may rebuild the instance if the catalog changed; these reads
        // capture observers, slot state and the chosen outlet and order type before the instance
        // is dropped: the fan stays on the same outlet's menu.
        List<CartObserver> cartObservers1 = getInstance(activity).cartObservers;
        CartManager outlet = getInstance(activity);
        boolean slotBook = getInstance(activity).getSlotBooking();
        String slotTime1 = getInstance(activity).getSlotTime();
        Calendar scheduleCal = getInstance(activity).getSelectedDateTime();
        // The saved key for the tab is removed next, so the following getInstance finds no saved
        // copy and starts with an empty item list.
        instance = null;

        activity.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE).edit()
                .remove("cart_" + CatalogFacade.getHomeTabId())
                .commit();

        // The first getInstance after the reset builds the new instance and later calls return it,
        // so these lines all write the same object.
        getInstance(activity).orderType = outlet.orderType;
        getInstance(activity).addressName = outlet.addressName;
        getInstance(activity).deliveryAddress = outlet.deliveryAddress;
        getInstance(activity).deliveryPostcode = outlet.deliveryPostcode;
        // This save runs before the slot fields are copied back; the notifyCartChanged at the end
        // saves again with them.
        getInstance(activity).saveCart();

        // Slot fields carry over only when a slot was booked; slotStartMillis is not copied and
        // stays 0.
        if(slotBook){
            getInstance(activity).setSlotBooking(slotBook);
            getInstance(activity).setSelectedDateTime(scheduleCal);
            getInstance(activity).setSlotTime(slotTime1);
        }

        // Observers captured from the old instance are registered on the new one so views keep
        // receiving changes.
        for (CartObserver cartObserver : cartObservers1) {
            getInstance(activity).registerCartObserver(cartObserver);
        }
        getInstance(activity).notifyCartChanged();
    }

    /**
     * Clears every key in the preferences file, so saved carts for all tabs go, not just the
     * current one; the in-memory instance is dropped without notifying observers.
     */
    public static void clearSavedCart(Context context) {
        instance = null;
        context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE).edit()
                .clear()
                .commit();
    }

    /**
     * Keeps order type, address and slot fields; only the items are emptied before saving and
     * notifying.
     */
    public void clearCartItems() {
        cartItems.clear();
        notifyCartChanged();
    }

    public boolean isCartEmpty() {
        return cartItems.isEmpty();
    }

    public void saveCart() {
        // Gson skips static and transient fields, so the JSON holds items, order, address and slot
        // fields but not observers, the activity or the static instance.
        String json = gson.toJson(this);
        // Stored under "cart_" plus the current home tab id in the "SNAP_CART" preferences, the
        // same key loadSavedCart reads and resetInstance removes. commit() writes synchronously on
        // the calling thread.
        activity.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE).edit()
                .putString("cart_" + CatalogFacade.getHomeTabId(), json)
                .commit();
    }

    /**
     * Returns null when the tab has no saved entry; otherwise a detached CartManager with null
     * transient fields, used by getInstance only as a source to copy from.
     */
    private static CartManager loadSavedCart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        String json = prefs.getString("cart_" + CatalogFacade.getHomeTabId(), null);
        if(json == null){
            return null;
        }
        CartManager cartManager = gson.fromJson(json , CartManager.class);
        return cartManager;

    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Any code other than "1", "2" or "3", including the initial empty string and "-1", yields an
     * empty label.
     */
    public String getOrderTypeLabel() {
        String category = "";

        if (orderType.equalsIgnoreCase("2")) {
            // Delivery
            category = CatalogFacade.getDeliveryLabel();
        } else if (orderType.equalsIgnoreCase("3")) {
            // Dine in
            category = CatalogFacade.getDineInLabel();
        } else if (orderType.equalsIgnoreCase("1")) {
            // PickUp
            category = CatalogFacade.getPickupLabel();
        }

        return category;
    }

    /**
     * Inverse of getOrderTypeEnum; NONE or any other constant reaching the default branch stores
     * "-1", which getOrderTypeEnum maps back to NONE.
     */
    public void setOrderType(CatalogFacade.OrderType orderType) {
        switch (orderType) {
            case DELIVERY:
                this.orderType = "2";
                break;
            case PICKUP:
                this.orderType = "1";
                break;
            case DINE_IN:
                this.orderType = "3";
                break;
            default:
                this.orderType = "-1";
        }
    }

    public CatalogFacade.OrderType getOrderTypeEnum() {
        if (orderType.equalsIgnoreCase("2"))
            return CatalogFacade.OrderType.DELIVERY;
        else if (orderType.equalsIgnoreCase("3"))
            return CatalogFacade.OrderType.DINE_IN;
        else if (orderType.equalsIgnoreCase("1"))
            return CatalogFacade.OrderType.PICKUP;
        return CatalogFacade.OrderType.NONE;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryPostcode() {
        return deliveryPostcode;
    }

    public void setDeliveryPostcode(String deliveryPostcode) {
        this.deliveryPostcode = deliveryPostcode;
    }
}
