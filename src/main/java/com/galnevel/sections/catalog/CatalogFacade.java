/*
 * Gives the rest of the app one static entry point to catalog, ordering, cart, location and
 * favourite state, with nearly every method forwarding to a single shared CatalogController kept
 * in a static field. That controller is built lazily by getManager, or by registerFragment when a
 * catalog fragment registers first, and later calls reuse it until removeInstance drops it.
 * Callers therefore share one controller: listeners, menus, order type and location set through
 * one call are what the other calls read back. isMinOrderMet has its own logic, combining the
 * selected location's rules with the cart's quantity before checkout is allowed.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;

import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.sections.catalog.contract.CatalogFragmentMarker;
import com.galnevel.sections.catalog.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.PastOrderEntity;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.spendloyalty.model.RewardItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogFacade {
    private static final String TAG = "b";

    /**
     * The one controller behind every facade call; it is created on first use and reset to null by
     * removeInstance, after which the next call builds a fresh one.
     */
    private static CatalogController manager;

    public static boolean isVegFilterHidden() {
        return getManager().isVegFilterHidden();
    }

    public static boolean hasRecommendedItems() {
        return getManager().hasRecommendedItems();
    }

    public static String getBmiCategory(int id) {
        return getManager().getBmiCategory(id);
    }

    public static boolean isDeliveryAvailable() {
        return getManager().isDeliveryAvailable();
    }

    public static boolean isPastOrdersDialogClosed() {
        return getManager().isPastOrdersDialogClosed();
    }

    public static void setPastOrdersDialogClosed(boolean closed) {
        getManager().setPastOrdersDialogClosed(closed);
    }

    public static boolean isDineInAvailable() {
        return getManager().isDineInAvailable();
    }

    public static int countAvailableOrderTypes() {
        return getManager().countAvailableOrderTypes();
    }

    public static OrderType getDefaultOrderType() {
        return getManager().getDefaultOrderType();
    }

    public static boolean isPickupAvailable() {
        return getManager().isPickupAvailable();
    }

    public static String getPendingSectionName() {
        return getManager().getPendingSectionName();
    }

    public static void setPendingSectionName(String sectionName) {
        getManager().setPendingSectionName(sectionName);
    }

    public static void setVegFilterHidden(boolean hidden) {
        getManager().setVegFilterHidden(hidden);
    }

    public static void setBmiEnabled(boolean enabled) {
        getManager().setBmiEnabled(enabled);
    }

    /**
     * Passed through notifyMenuListeners to each MenuUpdateListener so a listener can tell which
     * kind of menu change triggered the callback.
     */
    public enum CatalogFilter {
        FAVOURITE_ITEMS, FILTERED_ITEMS, SEARCHED_ITEMS, MENU_ITEMS, DEFAULT, BMI
    }

    public static boolean isBmiEnabled() {
        return getManager().isBmiEnabled();
    }

    public enum OrderType {
        DELIVERY, DINE_IN, PICKUP, NONE
    }

    public enum CatalogMode {
        EDIT_ORDER, REPEAT_ORDER, NORMAL;

    }

    public static boolean isPreOrderBlocked() {
        return getManager().isPreOrderBlocked();
    }

    public static boolean isOrderingAvailable(HolderActivity activity, int sectionId, int subSectionId, CatalogUnavailableTiming catalogUnavailableTiming) {
        return getManager().isOrderingAvailable(activity, sectionId, subSectionId, catalogUnavailableTiming);
    }

    public static Set<String> getAllTags() {
        return getManager().getAllTags();
    }

    public static void initCatalogData(HolderActivity activity, HomeTabData homeTabData) {
        getManager().initCatalogData(activity, homeTabData);
    }

    public static OrderType getCurrentOrderType() {
        return getManager().getCurrentOrderType();
    }

    /**
     * Forwards to setCurrentOrderType, while updateOrderType and onOrderTypeChanged below reach
     * two other controller methods, so the three are not interchangeable.
     */
    public static void setOrderType(OrderType orderType) {
        getManager().setCurrentOrderType(orderType);
    }

    public static String getHomeTabId() {
        return getManager().getHomeTabId();
    }

    public static L1Menu getRootMenu() {
        return getManager().getRootMenu();
    }

    public static LocationDataModel getSelectedLocation() {
        return getManager().getSelectedLocation();
    }

    public static boolean isLoading() {
        return getManager().isLoading();
    }

    /**
     * Registered and removed through addMenuUpdateListener and removeMenuUpdateListener;
     * FavouriteFragment implements it and rebuilds its list on each callback.
     */
    public interface MenuUpdateListener {
        void onMenuUpdated(L1Menu menu, CatalogFilter catalogFilter);
    }

    public static void notifyMenuListeners(CatalogFilter filter) {
        getManager().notifyMenuListeners(filter);
    }

    public static void addMenuUpdateListener(MenuUpdateListener listener) {
        getManager().addMenuListener(listener);
    }

    public static void removeMenuUpdateListener(MenuUpdateListener listener) {
        getManager().removeMenuListener(listener);
    }

    public static void goBack() {
        getManager().goBack();
    }

    public static void selectLocation(int locationId, HolderActivity activity) {
        getManager().selectLocation(locationId, activity);
    }

    /**
     * Passes the parameter object straight to updateMenuForParams; the controller's current
     * parameters can be read back through getMenuUpdateParams.
     */
    public static void updateMenu(MenuUpdateParams params) {
        getManager().updateMenuForParams(params);
    }

    public static void setL1Menus(List<L1Menu> menus) {
        getManager().updateMenus(menus);
    }

    public static void applyBmiFilter(int bmi) {
        getManager().applyBmiFilter(bmi);
    }

    public static void updateOrderType(OrderType orderType) {
        getManager().selectOrderType(orderType);
    }

    public static void onOrderTypeChanged(OrderType orderType) {
        getManager().onOrderTypeChanged(orderType);
    }

    public static List<LocationDataModel> getLocationsForType(OrderType mOrderType) {
        return getManager().getLocationsForType(mOrderType);
    }

    public static List<L1Menu> getL1Menus() {
        return getManager().getMenus();
    }

    public static void openTabScreen() {
        getManager().openTabScreen();
    }

    public static void openFavouriteItems() {
        getManager().openFavouriteItems();
    }

    public static void openRecommendedItems() {
        getManager().openRecommendedItems();
    }

    public static void showPastOrderDialog(Fragment fragment, int requestCode) {
        getManager().showPastOrderDialog(fragment, requestCode);
    }

    public static void openMySubscriptions() {
        getManager().openMySubscriptions();
    }

    public static void fetchPastOrders(HolderActivity activity) {
        getManager().fetchPastOrders(activity);
    }

    public static void fetchItemSubscriptionPlans(HolderActivity activity, String itemId, int locationId, ResultCallback callback) {
        getManager().fetchItemSubscriptionPlans(activity, itemId, locationId, callback);
    }

    public static void createSubscription(HolderActivity activity, NewSubscription subscription, ResultCallback callback) {
        getManager().createSubscription(activity, subscription, callback);
    }

    public static void fetchOrderDetail(HolderActivity activity, String orderId, ResultCallback callback) {
        getManager().fetchOrderDetail(activity, orderId, callback);
    }

    public static PastOrderEntity getPastOrders() {
        return getManager().getPastOrders();
    }

    public static Bundle buildOrderArguments(OrderType orderType) {
        return getManager().buildOrderTypeBundle(orderType);
    }

    public static SingleCartItemModel buildCartItem(Item item) {
        return getManager().buildCartItem(item);
    }

    public static void openItemDetail(Item item, boolean isFromEdit, SingleCartItemModel cartItem) {
        getManager().openItemDetail(item, isFromEdit, cartItem);
    }

    /**
     * Checkout is reached only when the minimum check passes; on failure isMinOrderMet has already
     * shown its toast, so nothing else happens here.
     */
    public static void checkoutIfMinOrderMet(HolderActivity activity, boolean isComingFromCart) {
        if (isMinOrderMet(activity)) getManager().checkout(activity, isComingFromCart);
    }

    /**
     * Requires a selected location whose property model and minimum string are non-null, otherwise
     * a NullPointerException is thrown. Example: minimum "3" with 2 items in the cart shows the
     * error toast and returns false, while 3 items returns true.
     */
    public static boolean isMinOrderMet(HolderActivity activity) {
        LocationDataModel location_data = getSelectedLocation();
        LocationPropertyDataModel locationPropertyDataModel = location_data.getLocationPropertyDataModel();
        String min_amount = locationPropertyDataModel.getMinOrderQuantity();
        String message = locationPropertyDataModel.getMinOrderErrorMsg();
        // The literal text "null" and "0" both mean there is no minimum, so the cart is not
        // consulted at all.
        if (!min_amount.equals("null") && !min_amount.equals("0")) {
            CartManager cartManager = CartManager.getInstance(activity);
            // The minimum is compared against the cart's total quantity, not its price. A string
            // that is not a whole number makes Integer.valueOf throw NumberFormatException.
            if (cartManager.getTotalQuantity() < Integer.valueOf(min_amount)) {
                ToastUtils.showLongToast(activity, message);
                return false;
            }
        }

        return true;
    }

    public static void openFinalCheckout(String url, boolean isComingFromCart) {
        getManager().openFinalCheckout(url, isComingFromCart);
    }

    public static void openCartScreen() {
        getManager().openCartScreen();
    }

    public static void openOrderConfirmation(String orderId, boolean isFromPastOrders) {
        getManager().openOrderConfirmation(orderId, isFromPastOrders);
    }

    public static Item getItemById(String itemId) {
        return getManager().getItemById(itemId);
    }

    public static Map<String, Item> getItemMap() {
        return getManager().getItemMap();
    }

    public static LocationDataModel getLocationById(int locationId) {
        return getManager().getLocationById(locationId);
    }

    public static void setOrderLater(boolean status) {
        getManager().setOrderLater(status);
    }

    public static void prepareCart(ResultCallback callback, BaseActivity activity) {
        getManager().prepareCart(callback, activity);
    }

    public static String getPendingDeliveryTime() {
        return getManager().getPendingDeliveryTime();
    }

    public static String getDeliveryNote() {
        return getManager().getDeliveryNote();
    }

    public static void addToFavourites(String itemId) {
        getManager().addToFavourites(itemId);

    }

    public static void removeFromFavourites(String itemId) {
        getManager().removeFromFavourites(itemId);

    }

    public static L1Menu getFavouriteMenu() {
        return getManager().buildFavouriteMenu();
    }

    public static L1Menu buildRecommendedMenu() {
        return getManager().buildRecommendedMenu();
    }

    public static boolean isFavourite(String itemId) {
        return getManager().isFavourite(itemId);
    }

    public static boolean isRewardMode() {
        return getManager().isRewardMode();
    }

    public static void setRewardMode(boolean rewardMode) {
        getManager().setRewardMode(rewardMode);
    }

    public static Spanned getPriceHtml(String text) {
        return getManager().getPriceHtml(text);
    }

    public static Spanned getCurrencyHtml() {
        return getManager().getCurrencyHtml();
    }

    public static String formatPrice(String price) {
        return getManager().formatPrice(price);
    }

    public static void showItemFilterDialog(HolderActivity activity) {
        getManager().showItemFilterDialog(activity);
    }

    public static MenuUpdateParams getMenuUpdateParams() {
        return getManager().getMenuUpdateParams();
    }

    public static void notifyFavouriteChanged() {
        getManager().notifyFavouriteChanged();
    }

    public static void showLocationAlert() {
        getManager().showLocationAlert();
    }

    /**
     * The fragment chosen by the controller must implement CatalogFragmentMarker, or the cast
     * throws ClassCastException. Its class becomes the target class only when none is set yet, so
     * the first recorded class wins.
     */
    public static Fragment createHomeFragment(HolderActivity holderActivity, HomeTabData homeTabData) {
        Fragment fragment = getManager().getSuitableFragment(holderActivity, homeTabData);
        CatalogFragmentMarker catalogFragment = (CatalogFragmentMarker) fragment;
        if (getManager().getTargetClass() == null)
            getManager().setTargetClass(catalogFragment.getClass());
        return fragment;
    }

    public static AppTabActionData getAppTabAction(Context context) {
        return getManager().getAppTabActionData(context);
    }

    public static void startRewardCheckout(HolderActivity activity, List<RewardItem> itemList, String tabName) {
        getManager().startRewardCheckout(activity, itemList, tabName);
    }

    public static void removeOutOfStockItems(HolderActivity activity) {
        getManager().removeOutOfStockItems(activity);
    }

    public static synchronized void attachFragment(CatalogFragmentMarker fragment, Context context) {

    }

    /**
     * The first fragment to register creates the controller with its own class. Later
     * registrations fill in the target class only while it is still null and never replace it.
     * Synchronizing on the class shares a lock with getManager, so the two cannot each create a
     * controller.
     */
    public static synchronized void registerFragment(CatalogFragmentMarker fragment) {
        if (manager == null) {
            manager = new CatalogController(fragment.getClass());

        } else if (manager.getTargetClass() == null) manager.setTargetClass(fragment.getClass());

    }

    /**
     * Uses the no-argument constructor, so when this runs first a target class is supplied later
     * by registerFragment or createHomeFragment, which check getTargetClass for null.
     */
    private static synchronized CatalogController getManager() {
        if (manager == null) manager = new CatalogController();
        return manager;
    }

    public static String getPickupLabel() {
        return getManager().getPickupLabel();
    }

    public static String getDeliveryLabel() {
        return getManager().getDeliveryLabel();
    }

    public static String getDineInLabel() {
        return getManager().getDineInLabel();
    }

    public static void confirmLocationChange(HolderActivity activity, ResultCallback callback, LocationDataModel locationDataModel) {
        getManager().confirmLocationChange(activity, callback, locationDataModel);
    }

    /**
     * Reads through loadCurrentAddress, and setDeliveryAddress below writes through
     * saveCurrentAddress with its isClear flag.
     */
    public static CurrentDeliveryAddressData getDeliveryAddress() {
        return getManager().loadCurrentAddress();
    }

    public static void setSelectedAddress(String address) {
        getManager().setSelectedAddress(address);
    }

    public static String getLocationsTitle() {
        return getManager().getLocationsTitle();
    }

    public static void setDeliveryAddress(boolean isClear, CurrentDeliveryAddressData addressData) {
        getManager().saveCurrentAddress(isClear, addressData);
    }

    /**
     * Drops the shared controller. Anything it held, such as registered listeners, menus and the
     * selected location, is no longer reached through the facade, and the next call builds a new
     * controller.
     */
    public static void removeInstance() {
        AppLogger.info(TAG, " removeInstanceIfAny: ");
        manager = null;
    }
}
