/*
 * Keeps the ordering catalog for one home tab and drives its screens. initCatalogData loads the
 * tab's locations from the local database and works out which of delivery, pickup and dine-in
 * exist. determineCatalogType and getSuitableFragment turn that into a first screen, and
 * selectLocation starts the background catalog download whose menus arrive through updateMenus.
 * From the full menus the controller keeps an item index, a section map for timing checks, and a
 * current view rebuilt by search, tag, veg, BMI or favourite filters; listeners hear about changes
 * on the UI thread. Checkout, past orders and subscriptions use the app's request layer with
 * values read from CartManager, and screens open by posting bundles to the activity's handler.
 */
package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.navigation.ui.NavigationUICommand;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.catalog.entity.Catalog;
import com.galnevel.sections.catalog.entity.CatalogSectionData;
import com.galnevel.sections.catalog.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalog.entity.CatalogueTimingOrderType;
import com.galnevel.sections.catalog.entity.CatalogueUnavailableTimeSlot;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.OrderData;
import com.galnevel.sections.catalog.entity.PastOrderEntity;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.BackgroundCatalogDownloadTaskNew;
import com.galnevel.sections.catalog.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.sections.catalog.itemdetail.ItemDetailFragment;
import com.galnevel.sections.catalog.subscription.ui.MySubscriptionsFragment;
import com.galnevel.spendloyalty.model.RewardItem;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogController {
    private final String logTag;
    /**
     * Catalog id of the selected location's catalog for this tab, set by selectLocation.
     * Favourites are read and written under this id, so it must be set before addToFavourites or
     * removeFromFavourites run.
     */
    private String catalogId;
    /**
     * Observers called by notifyFavouriteChanged after each favourite add or remove. The list is
     * created in initCatalogData, so notifying before that call has no list to walk.
     */
    private List<FavouriteItemObserver> favouriteObservers;
    /**
     * The tab this controller serves. initCatalogData, getSuitableFragment and loadRewardItems
     * replace it. Its id filters locations and catalogs, becomes the cart's store id, and keys the
     * saved delivery address in order preferences.
     */
    private HomeTabData homeTabData;
    /**
     * Ids of favourite items for catalogId. They are reloaded from the database when a location is
     * selected and after each add or remove. buildFavouriteMenu resolves them through itemMap and
     * skips any id the index does not hold.
     */
    private List<String> favouriteItemIds;
    /**
     * Order detail from the last successful fetchOrderDetail call, kept after it has been handed
     * to that call's callback.
     */
    private OrderData orderData;
    /**
     * Address text that prepareCart sends as selected_address, but only when the app settings do
     * not put the address step last and the text is not empty.
     */
    private String selectedAddress;
    /**
     * Locations from the database that have at least one catalog and are linked to this tab,
     * rebuilt on each initCatalogData. The per-type lists built by onOrderTypeChanged are taken
     * from it, and selectLocation looks ids up in it.
     */
    private List<LocationDataModel> locations;

    public Class getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Only stored and returned in this class. The one-argument constructor sets it, and the
     * no-argument constructor leaves it null.
     */
    private Class targetClass;

    /**
     * Resets every field to an empty default. The collections that later methods fill (locations,
     * menus, itemMap, allTags, listener lists) stay null until initCatalogData runs. sectionMap
     * and pastOrders are created here, so getSection and getPastOrders work right after
     * construction.
     */
    public CatalogController(Class targetClass) {
        logTag = CatalogController.class.getSimpleName();
        pastOrders = new PastOrderEntity();
        menus = null;
        rootMenu = null;
        currentOrderType = null;
        deliveryLocations = null;
        dineInLocations = null;
        pickupLocations = null;
        selectedLocation = null;
        loading = false;
        menuListeners = null;
        deliveryAvailable = false;
        dineInAvailable = false;
        pastOrdersDialogClosed = true;
        pickupAvailable = false;
        vegFilterHidden = false;
        bmiEnabled = false;
        sectionMap = new HashMap<>();
        itemMap = null;
        allTags = null;
        menuUpdateParams = null;
        pendingSearchTerm = "";
        singleLocation = false;
        noLocations = false;
        orderLater = false;
        rewardMode = false;
        currencySymbol = "";
        // Three labels read through getBmiCategory with a 1-based position; the array itself is
        // indexed 0 to 2.
        bmiCategories = new String[] {"Underweight", "Normal", "Overweight"};
        pendingTag = "";
        pendingFilter = "";
        preOrderEnabled = "";
        pendingSectionName = "";
        deliveryTime = "";
        deliveryNote = "";
        preOrderEnabledFlag = false;
        this.targetClass = targetClass;
    }

    /**
     * Same defaults as the other constructor, except that targetClass stays null.
     */
    public CatalogController() {
        logTag = CatalogController.class.getSimpleName();
        pastOrders = new PastOrderEntity();
        menus = null;
        rootMenu = null;
        currentOrderType = null;
        deliveryLocations = null;
        dineInLocations = null;
        pickupLocations = null;
        selectedLocation = null;
        loading = false;
        menuListeners = null;
        deliveryAvailable = false;
        dineInAvailable = false;
        pastOrdersDialogClosed = true;
        pickupAvailable = false;
        vegFilterHidden = false;
        bmiEnabled = false;
        sectionMap = new HashMap<>();
        itemMap = null;
        allTags = null;
        menuUpdateParams = null;
        pendingSearchTerm = "";
        singleLocation = false;
        noLocations = false;
        orderLater = false;
        rewardMode = false;
        currencySymbol = "";
        bmiCategories = new String[] {"Underweight", "Normal", "Overweight"};
        pendingTag = "";
        pendingFilter = "";
        preOrderEnabled = "";
        pendingSectionName = "";
        deliveryTime = "";
        deliveryNote = "";
        preOrderEnabledFlag = false;
    }

    public String getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public boolean isVegFilterHidden() {
        return vegFilterHidden;
    }

    /**
     * pos is 1-based: 1 gives Underweight, 2 Normal and 3 Overweight. 0, 4 or any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getBmiCategory(int pos) {
        return bmiCategories[pos - 1];
    }

    /**
     * Parses every stored JSON location array for feature "19" into one list. It keeps locations
     * that have catalogs and are linked to this tab, and sets the three availability flags from
     * the kept ones. A flag turns true once any kept location reports "1" for that type and is not
     * cleared later in the loop. So with one delivery-only and one pickup-only location, delivery
     * and pickup are both available and dine-in is not.
     */
    private ArrayList<LocationDataModel> loadAvailableLocations(HolderActivity context, HomeTabData homeTabData) {
        // The flags are reset first, so a call for another tab does not keep the previous tab's
        // order types.
        deliveryAvailable = false;
        pickupAvailable = false;
        dineInAvailable = false;
        ArrayList<LocationDataModel> locationList = new ArrayList<>();
        ArrayList<LocationDataModel> ar = new ArrayList<>();
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        ArrayList<String> jsonLocations = db.getTableSections().getTabLogosUnselectedByFeature("19");
        // setLocationData receives the growing list and returns it, so entries from all arrays
        // collect into one list. An array that fails to parse is logged and skipped while the rest
        // still load.
        for (int i = 0; i < jsonLocations.size(); i++) {
            try {
                locationList = context.app.getJsonParsingData().setLocationData(new JSONArray(jsonLocations.get(i)), locationList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (LocationDataModel l : locationList) {
            // A location must have a non-empty catalog list and a link to this tab's id. Others
            // are dropped before the type flags are looked at, so they never make a type
            // available.
            if (l.getCatalogDataModels() != null && l.getCatalogDataModels().size() > 0 && l.isThisApptabExist(homeTabData.get_id())) {
                ar.add(l);
                if (!deliveryAvailable) {
                    deliveryAvailable = l.getLocationPropertyDataModel().getIs_delivery().equalsIgnoreCase("1");
                }
                if (!pickupAvailable) {
                    pickupAvailable = l.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1");
                }
                if (!dineInAvailable) {
                    dineInAvailable = l.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1");
                }
            }
        }
        return ar;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public boolean isPastOrdersDialogClosed() {
        return pastOrdersDialogClosed;
    }

    public void setPastOrdersDialogClosed(boolean closed) {
        this.pastOrdersDialogClosed = closed;
    }

    public boolean isDineInAvailable() {
        return dineInAvailable;
    }

    /**
     * Adds one for each available type. Delivery plus pickup gives 2, all three give 3, none gives
     * 0. The flags are only set after loadAvailableLocations has run through initCatalogData.
     */
    public int countAvailableOrderTypes() {
        int i;
        int i2 = 0;
        if (isDeliveryAvailable()) {
            i = 1;
        } else {
            i = 0;
        }
        if (isDineInAvailable()) {
            i++;
        }
        if (isPickupAvailable()) {
            i2 = 1;
        }
        return i + i2;
    }

    /**
     * Priority is dine-in, then delivery, then pickup, and NONE when no type is available. A tab
     * with delivery and dine-in therefore defaults to DINE_IN. getSuitableFragment picks with a
     * different order for its single-type case, starting with delivery.
     */
    public CatalogFacade.OrderType getDefaultOrderType() {
        CatalogFacade.OrderType orderType = CatalogFacade.OrderType.NONE;
        if (isDineInAvailable()) {
            orderType = CatalogFacade.OrderType.DINE_IN;
        } else if (isDeliveryAvailable()) {
            orderType = CatalogFacade.OrderType.DELIVERY;
        } else if (isPickupAvailable()) {
            orderType = CatalogFacade.OrderType.PICKUP;
        }
        AppLogger.warn(logTag, "getDefaultOrderType CART_TYPE :" + orderType.toString());
        return orderType;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public String getPendingSectionName() {
        return pendingSectionName;
    }

    public void setPendingSectionName(String sectionName) {
        this.pendingSectionName = sectionName;
    }

    public void setVegFilterHidden(boolean hidden) {
        this.vegFilterHidden = hidden;
    }

    public void setBmiEnabled(boolean bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public boolean isBmiEnabled() {
        return bmiEnabled;
    }

    public void setPreOrderEnabled(boolean preOrderEnabled) {
        preOrderEnabledFlag = preOrderEnabled;
    }

    public Set<String> getAllTags() {
        return allTags;
    }

    /**
     * Must run before menu, favourite and listener methods, because it creates itemMap, allTags,
     * menuListeners, favouriteObservers and the price format that they use. Each call makes new
     * lists, so listeners and observers registered before a re-init are no longer in the lists
     * that get notified.
     */
    public void initCatalogData(HolderActivity context, HomeTabData homeTabData) {
        activity = context;
        this.homeTabData = homeTabData;
        AppLogger.warn(logTag, "initBaseCatalogData  homeTabData : " + (this.homeTabData == null));
        locations = new ArrayList<>();
        menus = new ArrayList<>();
        rootMenu = new L1Menu();
        // Loading the locations also sets the availability flags as a side effect, and
        // determineCatalogType reads those flags right after this call.
        locations.addAll(loadAvailableLocations(context, this.homeTabData));
        itemMap = new HashMap<>();
        allTags = new HashSet<>();
        singleLocation = locations.size() == 1;
        noLocations = locations.size() == 0;
        // The cart is bound to this tab's id. prepareCart later sends that value as apptab_id.
        CartManager.getInstance(activity).setStoreId(this.homeTabData.get_id() + "");
        favouriteItemIds = new ArrayList<>();
        menuUpdateParams = new MenuUpdateParams();
        menuListeners = new ArrayList<>();
        favouriteObservers = new ArrayList<>();
        // Two fixed decimals with at least one integer digit. For example, 5 becomes 5.00 and 0.5
        // becomes 0.50.
        priceFormat = new DecimalFormat("#0.00");
    }

    /**
     * The log line calls toString on the current type, so a type must have been set first through
     * setCurrentOrderType, selectOrderType or onOrderTypeChanged. Right after construction the
     * field is null.
     */
    public CatalogFacade.OrderType getCurrentOrderType() {
        AppLogger.warn(logTag, "getCurrentSelectedOptionType CART_TYPE returned :" + currentOrderType.toString());
        return currentOrderType;
    }

    public void setCurrentOrderType(CatalogFacade.OrderType orderType) {
        AppLogger.warn(logTag, "setCurrentSelectedOptionType CART_TYPE :" + orderType.toString());
        this.currentOrderType = orderType;
    }

    public String getHomeTabId() {
        if (homeTabData != null) {
            return homeTabData.get_id();
        }
        return "";
    }

    public L1Menu getRootMenu() {
        return rootMenu;
    }

    public LocationDataModel getSelectedLocation() {
        return selectedLocation;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Posts to the UI thread so listeners can update views even when called from the worker used
     * by updateMenuForParams. Each non-null listener gets rootMenu as it is when the runnable
     * runs, not when it was posted. With no activity set, nothing is posted and loading keeps its
     * value.
     */
    public void notifyMenuListeners(final CatalogFacade.CatalogFilter catalogFilter) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (CatalogFacade.MenuUpdateListener listener : CatalogController.this.menuListeners) {
                        if (listener != null) {
                            listener.onMenuUpdated(CatalogController.this.rootMenu, catalogFilter);
                        }
                    }
                    // Clearing loading here ends the loading state that selectLocation or
                    // updateMenuForParams set, once every listener has been told.
                    loading = false;
                }
            });
        }
    }

    /**
     * menuListeners exists only after initCatalogData, and it is replaced on each re-init.
     */
    public void addMenuListener(CatalogFacade.MenuUpdateListener catalogCallbacks) {
        menuListeners.add(catalogCallbacks);
    }

    public void removeMenuListener(CatalogFacade.MenuUpdateListener catalogCallbacks) {
        menuListeners.remove(catalogCallbacks);
    }

    public void goBack() {
        activity.onBackPressed();
    }

    /**
     * i is a location id, not a list position. It is stored as the cart's address name, which
     * prepareCart later sends as location_id. If a location in locations has this id, it becomes
     * selectedLocation and the cart takes its name. The location's currency symbol is kept, and a
     * background download starts for its first catalog linked to this tab. An id not in locations
     * changes only the cart's address name and menuUpdateParams.
     */
    public void selectLocation(final int i, HolderActivity activity1) {
        CartManager.getInstance(activity1).setAddressName(i + "");
        // Filter parameters go back to defaults, so a newly selected location starts with no
        // search, tag or veg filter.
        menuUpdateParams = new MenuUpdateParams();
        for (LocationDataModel locationDataModel : locations) {
            if (locationDataModel.getId() == i) {
                selectedLocation = locationDataModel;
                CartManager.getInstance(activity1).setDeliveryAddress(selectedLocation.getName());
                CartManager.getInstance(activity1).setDeliveryPostcode(selectedLocation.getLocationPropertyDataModel().getMinOrderQuantity());
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("location_id", i + "");
                paramsMap.put("locationName", selectedLocation.getName() + "");
                // The analytics event needs currentOrderType to be set, because its text goes into
                // the event parameters.
                paramsMap.put("OrderType", currentOrderType.toString() + "");
                AnalyticsTracker.getInstance(activity1).addEvent("LocationSelected", paramsMap);
                currencySymbol = selectedLocation.getCurrencyDataModel().getSymbol();
                // The current root menu is emptied in place before the new catalog loads. Views
                // holding this object show no items until new menus arrive.
                if (rootMenu != null) {
                    rootMenu.getL2Menus().clear();
                    rootMenu.getItem().clear();
                    String mainMenuId = getHomeTabId();
                    Iterator it = selectedLocation.getCatalogDataModels().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        CatalogDataModel c = (CatalogDataModel) it.next();
                        // Only the first catalog whose tab id matches is used, and the method
                        // returns right after starting its download task.
                        if (c.getApptab_id().equalsIgnoreCase(mainMenuId)) {
                            catalogId = c.getCatalog_id();
                            // loading stays true until a later notifyMenuListeners call clears it
                            // on the UI thread.
                            loading = true;
                            GalneVelDatabase db = GalneVelDatabase.getInstance();
                            db.open();
                            // Favourites for the new catalog are read before the download starts,
                            // so isFavourite already answers for the new catalog.
                            favouriteItemIds = db.getFavoritesSearches().getFavorites(catalogId);
                            new BackgroundCatalogDownloadTaskNew(catalogId, mainMenuId, i + "", activity1).execute();
                            return;
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Runs the filter on Utility.threadPoolExecutor and reports through notifyMenuListeners, which
     * moves back to the UI thread. DEFAULT restores the full or BMI-filtered menus and resets the
     * saved params. SEARCHED_ITEMS and FILTERED_ITEMS store the params and rebuild currentMenus
     * and rootMenu. FAVOURITE_ITEMS replaces only rootMenu. Each call is a separate pool task, and
     * the shared fields hold whatever the task that wrote last put there.
     */
    public void updateMenuForParams(final MenuUpdateParams menuUpdateParams) {
        AppLogger.info("CatalogController", "updateMenuDataForCurrentRootCatalog outside thread" + menuUpdateParams.getItemsTypeToBeDisplayedInMenu().toString());
        Utility.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.warn(logTag, "updateMenuDataForCurrentRootCatalog start for" + menuUpdateParams.getItemsTypeToBeDisplayedInMenu().toString() + " at " + System.currentTimeMillis());
                loading = true;
                switch (menuUpdateParams.getItemsTypeToBeDisplayedInMenu()) {
                    case DEFAULT:
                        // With BMI on, DEFAULT returns to the BMI-filtered list in unfilteredMenus
                        // rather than the full menus. The BMI restriction therefore stays in force
                        // after a search is cleared.
                        if (isBmiEnabled()) {
                            currentMenus = unfilteredMenus;
                        } else {
                            currentMenus = menus;
                        }
                        // DEFAULT discards any stored search terms, tags and veg choice, so
                        // getMenuUpdateParams returns fresh parameters afterwards.
                        CatalogController.this.menuUpdateParams = new MenuUpdateParams();
                        notifyMenuListeners(CatalogFacade.CatalogFilter.DEFAULT);
                        break;
                    case SEARCHED_ITEMS:
                        // The params are stored before filtering, so getMenuUpdateParams already
                        // shows the active filter when listeners read it.
                        CatalogController.this.menuUpdateParams = menuUpdateParams;
                        applySearchAndTagFilter(menuUpdateParams);
                        notifyMenuListeners(CatalogFacade.CatalogFilter.SEARCHED_ITEMS);
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("Tags", menuUpdateParams.getTags().toString());
                        paramsMap.put("isVeg", menuUpdateParams.getIsVeg());
                        paramsMap.put("search_term", menuUpdateParams.getSearchTerms() + "");
                        AnalyticsTracker.getInstance(activity).addEvent("Search", paramsMap);
                        break;
                    case FILTERED_ITEMS:
                        CatalogController.this.menuUpdateParams = menuUpdateParams;
                        applySearchAndTagFilter(menuUpdateParams);
                        notifyMenuListeners(CatalogFacade.CatalogFilter.FILTERED_ITEMS);
                        Map<String, String> filterParamsMap = new HashMap<>();
                        filterParamsMap.put("Tags", menuUpdateParams.getTags().toString());
                        filterParamsMap.put("isVeg", menuUpdateParams.getIsVeg());
                        filterParamsMap.put("search_term", menuUpdateParams.getSearchTerms() + "");
                        AnalyticsTracker.getInstance(activity).addEvent("Filter", filterParamsMap);
                        break;
                    case FAVOURITE_ITEMS:
                        // The favourites view leaves currentMenus and menuUpdateParams as they
                        // were; only rootMenu changes.
                        refreshFavouriteMenu();
                        notifyMenuListeners(CatalogFacade.CatalogFilter.FAVOURITE_ITEMS);
                        break;
                    default:
                        break;
                }
                AppLogger.warn(logTag, "updateMenuDataForCurrentRootCatalog end for" + menuUpdateParams.getItemsTypeToBeDisplayedInMenu().toString() + " at " + System.currentTimeMillis());
            }
        });
    }

    /**
     * Entry point for freshly loaded menus. The full list and the current view become the same
     * list, items and tags are re-indexed, listeners are notified with DEFAULT, and then the
     * section map is rebuilt. It needs initCatalogData first, because rebuildItemIndex clears
     * itemMap and allTags in place.
     */
    public void updateMenus(List<L1Menu> newMenus) {
        AppLogger.warn(logTag, "updateControllerAfterChangedMenu >>" + newMenus);
        // currentMenus and menus become the same list object. The filters later assign a new list
        // to currentMenus instead of editing it, so menus keeps the full tree.
        menus = newMenus;
        currentMenus = menus;
        rebuildItemIndex();
        notifyMenuListeners(CatalogFacade.CatalogFilter.DEFAULT);
        rebuildSectionMap();
    }

    /**
     * Keys every top-level and second-level catalog by its numeric id, together with its
     * unavailable-time data, for getSection. A second-level catalog with the same id as its parent
     * is skipped, so the parent's entry stays. For other repeated ids the later entry wins. A
     * catalog id that is not a decimal integer throws NumberFormatException.
     */
    public void rebuildSectionMap() {
        sectionMap.clear();
        for (L1Menu l1Menu : menus) {
            sectionMap.put(Integer.parseInt(l1Menu.getCatalog().getId()), new CatalogSectionData(l1Menu.getCatalog(), l1Menu.getUnavailableTimeData()));
            if (l1Menu.getL2Menus() != null && l1Menu.getL2Menus().size() > 0) {
                for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                    if (Integer.parseInt(l1Menu.getCatalog().getId()) != Integer.parseInt(l2Menu.getCatalog().getId())) {
                        sectionMap.put(Integer.parseInt(l2Menu.getCatalog().getId()), new CatalogSectionData(l2Menu.getCatalog(), l2Menu.getUnavailableTimeData()));
                    }
                }
            }
        }
    }

    /**
     * Returns null for ids not in the map. isOrderingAvailable treats that as "no restriction at
     * this level".
     */
    public CatalogSectionData getSection(int sectionId) {
        CatalogSectionData sectionData = null;
        if (sectionMap.containsKey(sectionId)) {
            sectionData = sectionMap.get(sectionId);
            AppLogger.warn(logTag, "getSectionFromSectionMap: Section found in map >> " + sectionData.getCatalog().getName());
        } else {
            AppLogger.warn(logTag, "getSectionFromSectionMap: Section not found in map for id >> " + sectionId);
        }
        return sectionData;
    }

    /**
     * Checks the cart's selected date and time against three levels in order: section, optional
     * subsection, then the item's own timing. The first level that blocks makes the result false.
     * A level is skipped when its section is unknown or has no timing for that weekday, and
     * subSectionId -1 means there is no subsection. For example, a section with no Tuesday entry
     * and an item with a Tuesday delivery slot of 13:30 to 15:30 give false for a delivery cart
     * set to Tuesday 14:00.
     */
    public boolean isOrderingAvailable(HolderActivity activity, int sectionId, int subSectionId, CatalogUnavailableTiming unavailableTimingData) {
        CatalogueTimingOrderType sectionSubSectionSlot;
        boolean available = true;
        Calendar currentSelectedDateTime = CartManager.getInstance(activity).getSelectedDateTime();
        CatalogSectionData currentItemSection = getSection(sectionId);
        // Calendar field 7 is DAY_OF_WEEK, numbered from 1 for Sunday to 7 for Saturday, which is
        // the numbering getTimingForDay expects.
        if (!(currentItemSection == null || (sectionSubSectionSlot = getTimingForDay(currentSelectedDateTime.get(7), currentItemSection.getUnavailableTimeData())) == null)) {
            available = isWithinTimeSlots(sectionSubSectionSlot, CartManager.getInstance(activity).getOrderTypeEnum(), currentSelectedDateTime);
            if (!available) {
                return false;
            }
        }
        // The subsection is looked up in the same section map as the section, so it must also
        // appear among the catalogs indexed by rebuildSectionMap.
        if (subSectionId != -1) {
            CatalogSectionData currentItemSubSection = getSection(subSectionId);
            if (currentItemSubSection != null) {
                CatalogueTimingOrderType subSectionSlot = getTimingForDay(currentSelectedDateTime.get(7), currentItemSubSection.getUnavailableTimeData());
                if (subSectionSlot != null) {
                    available = isWithinTimeSlots(subSectionSlot, CartManager.getInstance(activity).getOrderTypeEnum(), currentSelectedDateTime);
                    if (!available) {
                        return false;
                    }
                }
            }
        }
        // The item's timing decides last. If it has no entry for the day, the earlier levels'
        // result stands, and at this point that result is always true.
        CatalogueTimingOrderType itemSlot = getTimingForDay(currentSelectedDateTime.get(7), unavailableTimingData);
        if (itemSlot != null) {
            return isWithinTimeSlots(itemSlot, CartManager.getInstance(activity).getOrderTypeEnum(), currentSelectedDateTime);
        }
        return available;
    }

    /**
     * Maps Calendar day numbers, Sunday 1 through Saturday 7, to the matching per-day timing. Any
     * other number, or a null timing, gives null, which callers read as no restriction for that
     * day.
     */
    public CatalogueTimingOrderType getTimingForDay(int day, CatalogUnavailableTiming unavailableTiming) {
        if (unavailableTiming == null) {
            return null;
        }
        switch (day) {
            case 1:
                return unavailableTiming.getSunday();
            case 2:
                return unavailableTiming.getMonday();
            case 3:
                return unavailableTiming.getTuesday();
            case 4:
                return unavailableTiming.getWednesday();
            case 5:
                return unavailableTiming.getThursday();
            case 6:
                return unavailableTiming.getFriday();
            case 7:
                return unavailableTiming.getSaturday();
            default:
                return null;
        }
    }

    // The slots mark the hours in which ordering is not possible; false once the selected time falls inside one.
    private boolean isWithinTimeSlots(CatalogueTimingOrderType itemSlot, CatalogFacade.OrderType orderType, Calendar currentSelectedDateTime) {
        // Result rules: a real order type with an empty slot list is available; a selected time
        // inside any slot returns false at once; otherwise the result is true once at least one
        // slot was parsed. When every slot lacks a start or end, or the type is NONE, available
        // stays false.
        boolean available = false;
        if (itemSlot != null) {
            List<CatalogueUnavailableTimeSlot> timeSlots = new ArrayList<>();
            switch (orderType) {
                case DELIVERY:
                    timeSlots = itemSlot.getDeliveryTimes();
                    break;
                case PICKUP:
                    timeSlots = itemSlot.getPickupTimes();
                    break;
                case DINE_IN:
                    timeSlots = itemSlot.getDineInTimes();
                    break;
                default:
                    break;
            }
            // Checked before the loop: no slots for the chosen type means nothing is blocked. NONE
            // skips this shortcut and finds an empty list in the loop.
            if (orderType != CatalogFacade.OrderType.NONE && timeSlots.isEmpty()) {
                return true;
            }
            for (CatalogueUnavailableTimeSlot sectionSubSectionSlot : timeSlots) {
                try {
                    // A slot with a missing start or end is logged and skipped. It neither blocks
                    // the time nor sets available.
                    if (TextUtils.isEmpty(sectionSubSectionSlot.getHoursStart()) || TextUtils.isEmpty(sectionSubSectionSlot.getHoursEnd())) {
                        AppLogger.error(logTag, " Some issue with date data in checkifPreorderisValid, skiping logic check");
                    } else {
                        Calendar startCal = Calendar.getInstance();
                        // Only the time of day is parsed; the date part of startCal and endCal
                        // plays no role. The comparison below uses hours and minutes, so seconds
                        // in the strings are ignored.
                        startCal.setTime(new SimpleDateFormat("HH:mm:ss").parse(sectionSubSectionSlot.getHoursStart()));
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTime(new SimpleDateFormat("HH:mm:ss").parse(sectionSubSectionSlot.getHoursEnd()));
                        AppLogger.warn(logTag, "checkifPreorderisValid: ");
                        // The hours and minutes of both the start and end times are compared. For
                        // example, with a slot from 13:30:00 to 15:30:00, both 13:30 and 15:29 are
                        // blocked, while 13:05 and 15:30 are allowed.
                        if ((currentSelectedDateTime.get(11) > startCal.get(11) || (currentSelectedDateTime.get(11) == startCal.get(11) && currentSelectedDateTime.get(12) >= startCal.get(12))) && currentSelectedDateTime.get(11) <= endCal.get(11)
                                && (currentSelectedDateTime.get(11) != endCal.get(11) || currentSelectedDateTime.get(12) < endCal.get(12))) {
                            // A slot whose start is later than its end, such as 22:00 to 02:00,
                            // never reaches this return. The hour would have to be both at least
                            // 22 and at most 2, so such a slot blocks no time.
                            return false;
                        }
                        // Set for each parsed slot that does not contain the time, so one clear
                        // slot is enough to make the result true when no other slot blocks.
                        available = true;
                    }
                } catch (ParseException e) {
                    // A time string that does not match HH:mm:ss makes the whole check report
                    // unavailable, rather than skipping just that slot.
                    e.printStackTrace();
                    AppLogger.error(logTag, " CRASH with date in checkifPreorderisValid, setting available as false");
                    return false;
                }
            }
        }
        return available;
    }

    /**
     * Rebuilds currentMenus, unfilteredMenus and rootMenu for the given BMI range on the caller's
     * thread. It then notifies listeners with DEFAULT, which runs on the UI thread.
     */
    public void applyBmiFilter(int bmi) {
        applyBmiRestrictions(bmi);
        notifyMenuListeners(CatalogFacade.CatalogFilter.DEFAULT);
    }

    /**
     * Sets the type on both this controller and the cart. onOrderTypeChanged sets only the
     * controller's type, but it also builds that type's location list.
     */
    public void selectOrderType(CatalogFacade.OrderType orderType) {
        setCurrentOrderType(orderType);
        CartManager.getInstance(activity).setOrderType(orderType);
        AppLogger.warn(logTag, "prepareCartBasedOnSelection CART_TYPE : " + orderType);
    }

    /**
     * Rebuilds the location list for the given type only; the other two lists keep their earlier
     * contents or stay null. A location is added when one of its catalogs belongs to this tab and
     * the location supports the type. While scanning, a location with a catalog for this tab and
     * any catalog whose pre-order value is "1" sets the pre-order flag. Nothing in this method
     * clears that flag.
     */
    public void onOrderTypeChanged(CatalogFacade.OrderType orderType) {
        setCurrentOrderType(orderType);
        AppLogger.warn(logTag, "onOptionChange start " + System.currentTimeMillis());
        switch (orderType) {
            case DELIVERY:
                deliveryLocations = new ArrayList<>();
                for (LocationDataModel locationDataModel : locations) {
                    for (CatalogDataModel catalogDataModel : locationDataModel.getCatalogDataModels()) {
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(getHomeTabId())) {
                            // isPreOrderBlocked always returns false, so this scan runs for every
                            // catalog linked to this tab.
                            if (!isPreOrderBlocked()) {
                                for (CatalogDataModel c2 : locationDataModel.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(c2.getPreOrderEnabled()) && c2.getPreOrderEnabled().equals("1")) {
                                        setPreOrderEnabled(true);
                                        AppLogger.warn("BITCOIN >> ", "OK");
                                    }
                                }
                            }
                            if (locationDataModel.getLocationPropertyDataModel().getIs_delivery().equalsIgnoreCase("1")) {
                                deliveryLocations.add(locationDataModel);
                                // break leaves the catalog loop, so a location with several
                                // catalogs for this tab is added only once.
                                break;
                            }
                        }
                    }
                }
                // The analytics event is sent on every call, even when the resulting list is
                // empty.
                AnalyticsTracker.getInstance(activity).addEvent("DELIVERY", null);
                break;
            case PICKUP:
                pickupLocations = new ArrayList<>();
                for (LocationDataModel pickupLocation : locations) {
                    for (CatalogDataModel catalogDataModel : pickupLocation.getCatalogDataModels()) {
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(getHomeTabId())) {
                            if (!isPreOrderBlocked()) {
                                for (CatalogDataModel c : pickupLocation.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(c.getPreOrderEnabled()) && c.getPreOrderEnabled().equals("1")) {
                                        setPreOrderEnabled(true);
                                        AppLogger.warn("BITCOIN >> ", "OK");
                                    }
                                }
                            }
                            if (pickupLocation.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1")) {
                                pickupLocations.add(pickupLocation);
                                break;
                            }
                        }
                    }
                }
                AnalyticsTracker.getInstance(activity).addEvent("PICKUP", null);
                break;
            case DINE_IN:
                dineInLocations = new ArrayList<>();
                for (LocationDataModel dineInLocation : locations) {
                    for (CatalogDataModel catalogDataModel : dineInLocation.getCatalogDataModels()) {
                        if (catalogDataModel.getApptab_id().equalsIgnoreCase(getHomeTabId())) {
                            if (!isPreOrderBlocked()) {
                                for (CatalogDataModel c3 : dineInLocation.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(c3.getPreOrderEnabled()) && c3.getPreOrderEnabled().equals("1")) {
                                        setPreOrderEnabled(true);
                                        AppLogger.warn("BITCOIN >> ", "OK");
                                    }
                                }
                            }
                            if (dineInLocation.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1")) {
                                dineInLocations.add(dineInLocation);
                                break;
                            }
                        }
                    }
                }
                AnalyticsTracker.getInstance(activity).addEvent("DINEIN", null);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for NONE. The per-type lists are filled only by onOrderTypeChanged, so a type
     * that was never passed there also gives null.
     */
    public List<LocationDataModel> getLocationsForCurrentType() {
        CatalogFacade.OrderType selectedOrderType = getCurrentOrderType();
        switch (selectedOrderType) {
            case DINE_IN:
                return getDineInLocations();
            case PICKUP:
                return getPickupLocations();
            case DELIVERY:
                return getDeliveryLocations();
            case NONE:
            default:
                return null;
        }
    }

    /**
     * Same mapping as getLocationsForCurrentType, but for a given type and without reading
     * currentOrderType.
     */
    public List<LocationDataModel> getLocationsForType(CatalogFacade.OrderType orderType) {
        switch (orderType) {
            case DINE_IN:
                return getDineInLocations();
            case PICKUP:
                return getPickupLocations();
            case DELIVERY:
                return getDeliveryLocations();
            case NONE:
            default:
                return null;
        }
    }

    public List<LocationDataModel> getDeliveryLocations() {
        return deliveryLocations;
    }

    public List<LocationDataModel> getDineInLocations() {
        return dineInLocations;
    }

    public List<LocationDataModel> getPickupLocations() {
        return pickupLocations;
    }

    /**
     * Never returns null. Before any menus load it returns an empty list and stores it, so later
     * calls share that list. The result is the current view, which is the search, tag or BMI
     * result when one of those filters is active.
     */
    public List<L1Menu> getMenus() {
        if (currentMenus == null) {
            currentMenus = new ArrayList<>();
        }
        return currentMenus;
    }

    /**
     * Adds the favourites screen on top of the root frame and puts it on the back stack under the
     * same tag, so back returns to the screen below.
     */
    public void openFavouriteItems() {
        FavouriteFragment favouriteFragment = new FavouriteFragment();
        Bundle build = new UiCommandBuilder().setHomeTabData(homeTabData).hideTopBar().getBundle();
        NavigationUICommand navigationUICommand = NavigationUICommand.createWithTitle("Favorite Items");
        navigationUICommand.applyBundle(build);
        // The navigation command is built from the bundle and then stored back into it under
        // NAVIGATION_UI_COMMAND, so the fragment receives both the tab data and its title.
        build.putParcelable("NAVIGATION_UI_COMMAND", navigationUICommand);
        favouriteFragment.setArguments(build);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.rootFrameLayout, favouriteFragment, "CatalogFavouriteItemFragment").setCustomAnimations(R.anim.zoom_in_and_alpha, R.anim.zoom_out_and_alpha).addToBackStack("CatalogFavouriteItemFragment").commit();
    }

    /**
     * Same pattern as openFavouriteItems, with its own title, fragment and tag.
     */
    public void openRecommendedItems() {
        RecommendedItemsFragment recommendedItemsFragment = new RecommendedItemsFragment();
        Bundle build = new UiCommandBuilder().setHomeTabData(homeTabData).hideTopBar().getBundle();
        NavigationUICommand navigationUICommand = NavigationUICommand.createWithTitle("Recommended Items");
        navigationUICommand.applyBundle(build);
        build.putParcelable("NAVIGATION_UI_COMMAND", navigationUICommand);
        recommendedItemsFragment.setArguments(build);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.rootFrameLayout, recommendedItemsFragment, "CatalogRecommendedItemFragment").setCustomAnimations(R.anim.zoom_in_and_alpha, R.anim.zoom_out_and_alpha).addToBackStack("CatalogRecommendedItemFragment").commit();
    }

    /**
     * Navigation goes through the activity's handler: arg1 names the action and obj carries a
     * bundle naming the fragment class. The handler then shows the tab's catalog with its custom
     * name as title and passes animation_type 1 through.
     */
    public void openTabScreen() {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new UiCommandBuilder().setPropertyFragmentName(CatalogFragment.class.getName()).setHomeTabData(homeTabData).hideTopBar().setTopBarTitle(homeTabData.getTabCustomName()).getBundle();
        bundle.putInt("animation_type", 1);
        msg.obj = bundle;
        activity.handler.sendMessage(msg);
    }

    /**
     * The caller fragment becomes the dialog's target with requestCode, so the dialog can return
     * its result to that fragment.
     */
    public void showPastOrderDialog(Fragment targetFragment, int requestCode) {
        PastOrdersDialog dialogFragment = new PastOrdersDialog();
        dialogFragment.setTargetFragment(targetFragment, requestCode);
        dialogFragment.show(activity.getSupportFragmentManager(), "PastOrderDialogFragment");
    }

    /**
     * Runs only for logged-in users. On success the response replaces pastOrders, and a local
     * "sync_past_orders" broadcast tells receivers in the same process whether any orders came
     * back. JSON that Gson cannot parse leaves the previous pastOrders and sends no broadcast.
     * Request failures are ignored.
     */
    public void fetchPastOrders(final HolderActivity activity) {
        if (!activity.isUserLoggedIn()) {
            return;
        }
        ApiRequest request = new ApiRequest();
        request.setAsync(true);
        String pastOrdersUrl = "https://backend.example/orders/order_history.json?mobapp_id=" + activity.app.getMobileAppId() + "&fan_id=" + activity.getFanId2() + "&apptab_id=" + AppConstants.APPTAB_ID;
        ResultCallback pastOrdersCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String fetchPastOrdersList = data.toString();
                AppLogger.error(logTag, "fetchPastOrdersList onSuccess: " + fetchPastOrdersList);
                try {
                    pastOrders = new Gson().fromJson(fetchPastOrdersList, PastOrderEntity.class);
                    Intent intentBroadCastReceiver = new Intent("sync_past_orders");
                    // has_orders is true when at least one order was parsed, for example true for
                    // three orders and false for an empty list.
                    intentBroadCastReceiver.putExtra("has_orders", pastOrders.getOrders().size() > 0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intentBroadCastReceiver);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object data) {
            }
        };
        activity.app.executeAsync(activity, pastOrdersUrl, pastOrdersCallback, request);
    }

    /**
     * Guests get a short toast (length 0 is Toast.LENGTH_SHORT) and no request is made. The item
     * and location ids go as headers, and success or failure is forwarded unchanged to
     * resultCallback.
     */
    public void fetchItemSubscriptionPlans(HolderActivity activity, String itemId, int locationId, final ResultCallback resultCallback) {
        if (!activity.isUserLoggedIn()) {
            Toast.makeText(activity, "To subscribe this item please login first", 0).show();
            return;
        }
        ApiRequest request = new ApiRequest();
        request.addHeader("item_id", itemId);
        request.addHeader("location_id", String.valueOf(locationId));
        request.setAsync(false);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                resultCallback.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                resultCallback.onFailure(data);
            }
        };
        activity.app.executeAsync(activity, "https://backend.example/v1/ItemSubscriptionPlans/getItemAssociatedPlans.json", callback, request);
    }

    /**
     * Copies each field of the subscription model into a request header, with the shipping address
     * serialised to JSON. quantity and weekly_json are added only when set. source comes from the
     * cart of the controller's own activity, not the activity argument. The progress call casts
     * activity to ProgressHandler, so an activity that does not implement it throws
     * ClassCastException. Results are forwarded to resultCallback.
     */
    public void createSubscription(HolderActivity activity, NewSubscription subscriptionRequestModel, final ResultCallback resultCallback) {
        Gson gson = new Gson();
        ApiRequest request = new ApiRequest();
        request.addHeader("fan_id", activity.getFanId2()).addHeader("mobapp_id", activity.getMobAppSettings().getMobapp_id()).addHeader("plan_name", subscriptionRequestModel.planName).addHeader("location_id", subscriptionRequestModel.itemLocationId).addHeader("item_id", subscriptionRequestModel.itemId).addHeader("start_date", subscriptionRequestModel.startDate).addHeader("end_date", subscriptionRequestModel.endDate).addHeader("slots", subscriptionRequestModel.deliverySlot).addHeader("interval_duration", subscriptionRequestModel.intervalDuration).addHeader("interval_type", subscriptionRequestModel.intervalType).addHeader("source", CartManager.getInstance(this.activity).getPlatform()).addHeader("ShippingAddress", gson.toJson(subscriptionRequestModel.shippingAddress));
        if (subscriptionRequestModel.itemQuantity != null) {
            request.addHeader("quantity", subscriptionRequestModel.itemQuantity);
        }
        if (subscriptionRequestModel.weeklyJSON != null) {
            request.addHeader("weekly_json", subscriptionRequestModel.weeklyJSON);
        }
        request.setAsync(false);
        ResultCallback createSubscriptionCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                resultCallback.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                resultCallback.onFailure(data);
            }
        };
        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.example/v1/subscriptions/createSubscription.json", createSubscriptionCallback, request);
    }

    /**
     * Runs only for logged-in users; guests get no callback at all. On success the data string
     * inside the result object is parsed into OrderData, kept in orderData and passed on. Any
     * parse error is logged, and in that case historyCallback is not called.
     */
    public void fetchOrderDetail(HolderActivity activity, final String orderId, final ResultCallback historyCallback) {
        if (!activity.isUserLoggedIn()) {
            return;
        }
        ApiRequest request = new ApiRequest();
        request.addHeader("order_id", orderId);
        ResultCallback orderDetailCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject apiResult = new JSONObject(data.toString()).getJSONObject("result");
                    String datum = apiResult.toString();
                    AppLogger.error(logTag, "fetchOrders onSuccess: " + datum);
                    orderData = new Gson().fromJson(apiResult.getString("data"), OrderData.class);
                    historyCallback.onSuccess(orderData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object data) {
                historyCallback.onFailure(data);
            }
        };
        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.example/v1/orders/get_order_detail.json", orderDetailCallback, request);
    }

    public PastOrderEntity getPastOrders() {
        return pastOrders;
    }

    /**
     * Builds the bundle for the location list screen. It carries the tab, the chosen order type as
     * a Serializable under catalogue_order_type, and guest_mode set to true for users who are not
     * logged in.
     */
    public Bundle buildOrderTypeBundle(CatalogFacade.OrderType orderType) {
        Bundle bundle = new UiCommandBuilder().setHomeTabData(homeTabData).setPropertyFragmentName(LocationMenuFragment.class.getName()).getBundle();
        bundle.putSerializable("catalogue_order_type", orderType);
        if (!activity.isUserLoggedIn()) {
            bundle.putBoolean("guest_mode", true);
        } else {
            bundle.putBoolean("guest_mode", false);
        }
        return bundle;
    }

    /**
     * Every new cart line starts at quantity 1 and copies price, discount, BMI data, section and
     * subsection ids and unavailable-time data from the catalog item. The cart entry thus holds
     * the same ids and timing that isOrderingAvailable takes.
     */
    public SingleCartItemModel buildCartItem(Item item) {
        SingleCartItemModel cartItem = new SingleCartItemModel();
        cartItem.setQuantity(1);
        cartItem.setItem_id(item.getId());
        cartItem.setItemName(item.getName());
        cartItem.setCatalog_id(item.getCatalogsItem().getCatalogId());
        cartItem.setDiscountPercent(item.getDiscount());
        cartItem.setItemPrice(item.getPrice());
        cartItem.setBmiEnabled(item.getBmiEnabled());
        cartItem.setBmiRange(item.getBmiRange());
        cartItem.setHasParentAnyRestrictions(item.hasParentAnyRestrictions());
        cartItem.setParentBmiRange(item.getParentBmiRange());
        cartItem.setSectionId(item.getSectionId());
        cartItem.setSubsectionId(item.getSubsectionId());
        cartItem.setHasParentSubsection(item.isParentSubsection());
        cartItem.setUnavailableTimeData(item.getUnavailableTimeData());
        // Uses the first photo's large image. An item with no photos gets "".
        cartItem.setItemImage(item.getPhoto().size() > 0 ? item.getPhoto().get(0).getLargeImg() : "");
        cartItem.setIsVeg(item.getIsVeg());
        cartItem.setSpecialinstructionLocal(item.getSpecialinstructionLocal());
        cartItem.setItemOrderingDateTimeModel(item.getItemOrderingDateTimeModel());
        cartItem.setSlot_info(item.getSlot_info());
        return cartItem;
    }

    /**
     * The item and, when editing, the cart entry are serialised to JSON strings in the bundle.
     * Changes made to those objects after this call do not reach the detail screen.
     */
    public void openItemDetail(Item item, boolean isFromEdit, SingleCartItemModel currentCartItem) {
        Gson gson = new Gson();
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new UiCommandBuilder().setHomeTabData(homeTabData).hideTopBar().addFragmentTransaction().setPropertyFragmentName(ItemDetailFragment.class.getName()).getBundle();
        bundle.putString("Item", gson.toJson(item, Item.class));
        bundle.putBoolean("isFromEdit", isFromEdit);
        if (currentCartItem != null) {
            bundle.putString("SingleCartItem", gson.toJson(currentCartItem, SingleCartItemModel.class));
        }
        msg.obj = bundle;
        activity.handler.sendMessage(msg);
    }

    /**
     * An empty cart only shows a toast. Otherwise prepareCart posts the cart. If the result's
     * success is "1", the returned url opens final checkout, first through a terms dialog when
     * data.checkout_message is not empty. Any other success value shows the server's error text.
     * The analytics event with the serialised cart is sent after every response that reaches
     * onSuccess, even one that failed to parse.
     */
    public void checkout(final HolderActivity activity, final boolean isComingFromCart) {
        final Gson gson = new Gson();
        ResultCallback checkoutCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject apiResult = new JSONObject(data.toString()).getJSONObject("result");
                    if (apiResult.getString("success").equalsIgnoreCase("1")) {
                        final String url = apiResult.getString("url");
                        JSONObject jsonData = null;
                        try {
                            // The data object is optional. When it is missing, the exception is
                            // caught here and checkout goes ahead without the terms dialog.
                            jsonData = new JSONObject(apiResult.toString()).getJSONObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonData != null) {
                            // getString throws when data has no checkout_message. The outer catch
                            // then logs it, and no checkout screen opens for that response.
                            String message = jsonData.getString("checkout_message");
                            if (!TextUtils.isEmpty(message)) {
                                CatalogController.showTermsDialog(activity, message, url, isComingFromCart);
                            } else {
                                CatalogFacade.openFinalCheckout(url, isComingFromCart);
                            }
                        } else {
                            CatalogFacade.openFinalCheckout(url, isComingFromCart);
                        }
                    } else {
                        String error = apiResult.getString("error");
                        Toast.makeText(activity, error, 1).show();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                // Sits outside the try block, so the event is logged whether the checkout opened,
                // the server returned an error or the JSON could not be read.
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("cart_data", gson.toJson(CartManager.getInstance(activity)));
                AnalyticsTracker.getInstance(activity).addEvent("IntiateCheckout", eventMap);
            }

            @Override
            public void onFailure(Object data) {
                Toast.makeText(activity, "Something Went Wrong", 1).show();
            }
        };
        if (CartManager.getInstance(activity).isCartEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.please_add_item_cart), 1).show();
        } else {
            prepareCart(checkoutCallback, activity);
        }
    }

    /**
     * Shows the message as HTML. AGREE continues to final checkout with the same url and flag.
     * DISAGREE does nothing, so the user stays on the current screen.
     */
    public static void showTermsDialog(HolderActivity activity, String message, final String url, final boolean isComingFromCart) {
        Utility.showOKAndCancelDialogWithCallbackHTMLMessage(activity, "Terms & Conditions", message, (ActionListener) new ActionListener() {
            @Override
            public void onConfirm() {
                CatalogFacade.openFinalCheckout(url, isComingFromCart);
            }

            @Override
            public void onCancel() {
            }
        }, "AGREE", "DISAGREE");
    }

    /**
     * Opens the checkout screen with the server's url and the cart flag through the activity's
     * handler. Any exception, including one from clone, is logged and no screen opens.
     */
    public void openFinalCheckout(String url, boolean isComingFromCart) {
        try {
            // A clone of the tab data goes into the bundle, so the checkout screen never shares
            // the controller's homeTabData object.
            HomeTabData tabData = homeTabData.clone();
            Bundle bundle = new UiCommandBuilder().setHomeTabData(tabData).setPropertyFragmentName(CheckoutFragment.class.getName()).setTopBarTitle("Final Checkout").getBundle();
            bundle.putString("URL", url);
            bundle.putBoolean("is_coming_from_cart", isComingFromCart);
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            msg.obj = bundle;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handler message as the other screens, naming the cart fragment with the top bar hidden
     * and the flag set by addFragmentTransaction.
     */
    public void openCartScreen() {
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = uiCommandBuilder.setPropertyFragmentName(CatalogCartFragment.class.getName()).hideTopBar().addFragmentTransaction().setHomeTabData(homeTabData).getBundle();
        msg.obj = bundle;
        activity.handler.sendMessage(msg);
    }

    /**
     * Starts from a bundle holding order_id and past_order, and UiCommandBuilder adds the tab and
     * fragment name to it. The title depends on AppConstants.WIPERR.
     */
    public void openOrderConfirmation(String orderId, boolean isFromPastOrders) {
        Bundle data = new Bundle();
        data.putString("order_id", orderId);
        data.putBoolean("past_order", isFromPastOrders);
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder(data).setHomeTabData(homeTabData).setPropertyFragmentName(OrderDetailsFragment.class.getName());
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        if (AppConstants.WIPERR) {
            uiCommandBuilder.setTopBarTitle("Booking Confirmation");
        } else {
            uiCommandBuilder.setTopBarTitle(activity.getString(R.string.label_screen_order_confirmation));
        }
        message.obj = uiCommandBuilder.getBundle();
        activity.handler.sendMessage(message);
    }

    /**
     * Looks the id up in the index built from the full menus, so items hidden by a search or BMI
     * filter are still found. Unknown ids give null.
     */
    public Item getItemById(String itemId) {
        return itemMap.get(itemId);
    }

    public Map<String, Item> getItemMap() {
        return itemMap;
    }

    /**
     * Walks both levels of the full menus and indexes items under each L2 menu and items placed
     * directly on each L1 menu. allTags collects every tag of every indexed item.
     */
    private void rebuildItemIndex() {
        itemMap.clear();
        allTags.clear();
        for (L1Menu l1Menu : menus) {
            for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                for (Item item : l2Menu.getItem()) {
                    itemMap.put(item.getId(), item);
                    allTags.addAll(item.getTagStringSet());
                }
            }
            // Items placed directly on a section are indexed after that section's subsections. An
            // id seen twice keeps the item indexed later.
            for (Item sectionItem : l1Menu.getItem()) {
                itemMap.put(sectionItem.getId(), sectionItem);
                allTags.addAll(sectionItem.getTagStringSet());
            }
        }
    }

    /**
     * Builds a filtered copy of the full menus for one BMI range. A section with a non-zero range
     * is kept whole only when its range equals bmi. In an unrestricted section, a subsection with
     * a non-zero range keeps its items only when it matches. An unrestricted subsection keeps
     * items whose own range is bmi or 0. With bmi 2, for example, a subsection with range 3 is
     * dropped, and an unrestricted one keeps its items with range 2 or 0.
     */
    private void applyBmiRestrictions(int bmi) {
        boolean hasSectionBmiRestrictions;
        int sectionBmiRange;
        boolean hasSubSectionBmiRestrictions;
        AppLogger.warn(logTag, "onCreate PREBMI : 16");
        Iterator<L1Menu> iterator = menus.iterator();
        unfilteredMenus = new ArrayList<>();
        if (currentMenus != null) {
            currentMenus = new ArrayList<>();
        } else {
            currentMenus = new ArrayList<>();
        }
        while (iterator.hasNext()) {
            L1Menu l1Menu = iterator.next();
            // A restricted section that does not match is skipped whole with continue, before any
            // of its items are marked.
            if (l1Menu.getCatalog().getBmiRange() != 0) {
                sectionBmiRange = l1Menu.getCatalog().getBmiRange();
                if (l1Menu.getCatalog().getBmiRange() != bmi) {
                    continue;
                }
                hasSectionBmiRestrictions = true;
            } else {
                hasSectionBmiRestrictions = false;
                sectionBmiRange = 0;
            }
            List<L2Menu> l2Menus = new ArrayList<>();
            for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                if (l2Menu.getCatalog().getBmiRange() != 0) {
                    hasSubSectionBmiRestrictions = true;
                } else {
                    hasSubSectionBmiRestrictions = false;
                }
                int subSectionBmiRange = l2Menu.getCatalog().getBmiRange();
                List<Item> items = new ArrayList<>();
                for (Item item : l2Menu.getItem()) {
                    // Each item is marked in place with its nearest restricting parent's range.
                    // The change is made on the same Item objects held in menus and itemMap, and
                    // buildCartItem copies these flags into cart entries.
                    if (hasSectionBmiRestrictions) {
                        item.setHasParentAnyRestrictions(true);
                        item.setParentBmiRange(sectionBmiRange);
                    } else if (hasSubSectionBmiRestrictions) {
                        item.setHasParentAnyRestrictions(true);
                        item.setParentBmiRange(subSectionBmiRange);
                    } else {
                        item.setHasParentAnyRestrictions(false);
                    }
                    if (hasSectionBmiRestrictions) {
                        items.add(item);
                    } else if (hasSubSectionBmiRestrictions) {
                        // break ends the item loop for this subsection, so a restricted subsection
                        // whose range differs from bmi contributes no items.
                        if (subSectionBmiRange != bmi) {
                            break;
                        }
                        items.add(item);
                    } else if (item.getBmiRange() == bmi || item.getBmiRange() == 0) {
                        items.add(item);
                    }
                }
                // The filtered menus are new L2 and L1 objects that reuse the original photo,
                // catalog and hidden flag; only the item lists differ. Items placed directly on a
                // section are not carried into the result.
                if (!items.isEmpty()) {
                    L2Menu filteredL2Menu = new L2Menu();
                    filteredL2Menu.setItem(items);
                    filteredL2Menu.setPhoto(l2Menu.getPhoto());
                    filteredL2Menu.setCatalog(l2Menu.getCatalog());
                    filteredL2Menu.setHidden(l2Menu.isHidden());
                    l2Menus.add(filteredL2Menu);
                }
            }
            if (!l2Menus.isEmpty()) {
                L1Menu filteredL1Menu = new L1Menu();
                filteredL1Menu.setL2Menus(l2Menus);
                filteredL1Menu.setPhoto(l1Menu.getPhoto());
                filteredL1Menu.setCatalog(l1Menu.getCatalog());
                currentMenus.add(filteredL1Menu);
            }
        }
        AppLogger.warn(logTag, "onCreate PREBMI : 17");
        // The filtered result is also kept as unfilteredMenus. Search and DEFAULT then start from
        // it when bmiEnabled is set.
        unfilteredMenus.addAll(currentMenus);
        AppLogger.warn(logTag, "onCreate PREBMI : 18");
        // The first remaining section becomes the root. With nothing left, an empty L1Menu is
        // used, so rootMenu is not null.
        if (currentMenus.size() > 0) {
            rootMenu = currentMenus.get(0);
        } else {
            rootMenu = new L1Menu();
        }
        AppLogger.warn(logTag, "onCreate PREBMI : 19");
    }

    /**
     * Searches only the list for the current order type, so a location that exists but does not
     * support that type gives null. The list must already be built by onOrderTypeChanged for the
     * current type.
     */
    public LocationDataModel getLocationById(int locationId) {
        LocationDataModel ldm = null;
        Iterator it = getLocationsForCurrentType().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            LocationDataModel candidate = (LocationDataModel) it.next();
            if (candidate.getId() == locationId) {
                ldm = candidate;
                break;
            }
        }
        return ldm;
    }

    public void setOrderLater(boolean b) {
        orderLater = b;
    }

    /**
     * Sends the whole cart as headers: tab id, language, order type, location id from the cart's
     * address name, source, platform and the items as JSON. Only fan_id comes from the activity
     * argument; the other values are read from the cart of the controller's stored activity. The
     * listener receives the raw response.
     */
    public void prepareCart(ResultCallback listener, BaseActivity activity) {
        ApiRequest request = new ApiRequest();
        request.setAsync(false);
        String fan_id = ((HolderActivity) activity).getFanId2();
        // The mobapp_id header carries the cart's app-version value, which loadRewardItems fills
        // from the reward's mobapp id.
        request.addHeader("apptab_id", CartManager.getInstance(this.activity).getStoreId()).addHeader("fan_id", fan_id).addHeader("language", CartManager.getInstance(this.activity).getLanguage()).addHeader("mobapp_id", CartManager.getInstance(this.activity).getAppVersion()).addHeader("ordertype", CartManager.getInstance(this.activity).getOrderType()).addHeader("platform", CartManager.getInstance(this.activity).getSourceId()).addHeader("location_id", CartManager.getInstance(this.activity).getAddressName()).addHeader("source", CartManager.getInstance(this.activity).getPlatform()).addHeader("items", new Gson().toJson(CartManager.getInstance(this.activity).getCartItems()));
        // Slot date and time saved in order preferences are added only when is_order_later is true
        // there. Missing entries are passed as null.
        if (this.activity.app.getOrderPreferences().getBoolean("is_order_later", false)) {
            String date = this.activity.app.getOrderPreferences().getString("delivery_date", null);
            String time = this.activity.app.getOrderPreferences().getString("delivery_time", null);
            request.addHeader("slot_date", date);
            request.addHeader("slot_time", time);
        }
        if (CartManager.getInstance(this.activity).getSelectedIndex() != -1) {
            // -1 in the cart means no reward was chosen. Any other index is sent as JSON, so 4
            // becomes "4".
            request.addHeader("reward_id", new Gson().toJson(Integer.valueOf(CartManager.getInstance(this.activity).getSelectedIndex())));
        }
        // The address goes along only when the app settings do not put the address step last, as
        // kept by selectedAddress.
        if (!this.activity.getMobAppSettings().is_address_last() && !TextUtils.isEmpty(getSelectedAddress())) {
            request.addHeader("selected_address", getSelectedAddress());
        }
        AppLogger.info("CatalogController", new Gson().toJson(CartManager.getInstance(this.activity).getCartItems()));
        this.activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.example/v1/orders/prepare_cart.json", listener, request);
    }

    public String getPendingDeliveryTime() {
        return deliveryTime;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    /**
     * Stores the favourite under the current catalog, reloads the id list from the database so
     * favouriteItemIds matches storage, and then tells observers. The analytics step needs a
     * selected location, a current order type and the item in itemMap.
     */
    public void addToFavourites(String itemId) {
        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        galneVelDatabase.getFavoritesSearches().addFavorite(activity, itemId, catalogId);
        favouriteItemIds = galneVelDatabase.getFavoritesSearches().getFavorites(catalogId);
        notifyFavouriteChanged();
        Map<String, String> params = new HashMap<>();
        params.put("OrderType", currentOrderType.toString());
        params.put("location_id", selectedLocation.getId() + "");
        params.put("locationName", selectedLocation.getName() + "");
        params.put("item_name", getItemById(itemId).getName() + "");
        params.put("item_id", itemId + "");
        AnalyticsTracker.getInstance(activity).addEvent("AddToFavourite", params);
    }

    /**
     * Mirror of addToFavourites for removal. The event name ends with a space.
     */
    public void removeFromFavourites(String itemId) {
        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        galneVelDatabase.getFavoritesSearches().removeFavorite(itemId, catalogId);
        favouriteItemIds = galneVelDatabase.getFavoritesSearches().getFavorites(catalogId);
        notifyFavouriteChanged();
        Map<String, String> params = new HashMap<>();
        params.put("OrderType", currentOrderType.toString());
        params.put("location_id", selectedLocation.getId() + "");
        params.put("locationName", selectedLocation.getName() + "");
        params.put("item_name", getItemById(itemId).getName() + "");
        params.put("item_id", itemId + "");
        AnalyticsTracker.getInstance(activity).addEvent("UnFavourite ", params);
    }

    /**
     * Replaces rootMenu only; currentMenus still holds the previous view.
     */
    private void refreshFavouriteMenu() {
        rootMenu = buildFavouriteMenu();
    }

    /**
     * Wraps favourites in one hidden L2 menu named "Favourite Items" inside a new L1 menu. Ids
     * missing from itemMap are skipped, and the order follows favouriteItemIds.
     */
    public L1Menu buildFavouriteMenu() {
        List<Item> favouriteItems = new ArrayList<>();
        for (String itemId : favouriteItemIds) {
            Item item = itemMap.get(itemId);
            if (item != null) {
                favouriteItems.add(item);
            }
        }
        List<L2Menu> l2Menus = new ArrayList<>();
        L2Menu l2Menu = new L2Menu();
        l2Menu.setHidden(true);
        l2Menu.setCatalog(new Catalog());
        l2Menu.getCatalog().setName("Favourite Items");
        l2Menu.setItem(favouriteItems);
        l2Menus.add(l2Menu);
        L1Menu l1Menu = new L1Menu();
        l1Menu.setL2Menus(l2Menus);
        return l1Menu;
    }

    /**
     * False before favourites are loaded, since the list is null until initCatalogData.
     */
    public boolean isFavourite(String itemId) {
        return favouriteItemIds != null && favouriteItemIds.contains(itemId);
    }

    /**
     * Picks items whose recommended flag is "1", that are available, and that are not already in
     * the cart. The order follows HashMap iteration of itemMap, not the menu order.
     */
    public L1Menu buildRecommendedMenu() {
        List<Item> recommendedItems = new ArrayList<>();
        for (Map.Entry<String, Item> entry : getItemMap().entrySet()) {
            Item item = entry.getValue();
            if (item.isRecommendedItem().equals("1") && item.isAvailable() && !CartManager.getInstance(activity).containsItem(item.getId())) {
                recommendedItems.add(item);
            }
        }
        List<L2Menu> l2Menus = new ArrayList<>();
        L2Menu l2Menu = new L2Menu();
        l2Menu.setHidden(true);
        l2Menu.setCatalog(new Catalog());
        l2Menu.getCatalog().setName("Recommended Items");
        l2Menu.setItem(recommendedItems);
        l2Menus.add(l2Menu);
        L1Menu l1Menu = new L1Menu();
        l1Menu.setL2Menus(l2Menus);
        return l1Menu;
    }

    /**
     * When tags is null nothing happens, and rootMenu and currentMenus keep their previous values.
     * Otherwise the method filters menus item by item, then flattens every match into a single
     * hidden L2 menu named "Search Response". That menu becomes the only entry of currentMenus and
     * is also used as rootMenu.
     */
    private void applySearchAndTagFilter(MenuUpdateParams params) {
        String searchTerms = params.getSearchTerms().toLowerCase();
        // The app setting picks AND mode, where an item needs every selected tag, or OR mode,
        // where any one of them is enough.
        boolean andFilter = activity.getMobAppSettings().isAndFilter();
        Set<String> tags = params.getTags();
        String isVeg = params.getIsVeg();
        if (tags != null) {
            AppLogger.warn(logTag, "onCreate PREBMI : 13");
            currentMenus = new ArrayList<>();
            // With BMI on, searches run over the BMI-filtered menus, so a search never brings back
            // items the BMI filter removed.
            Iterator<L1Menu> iterator = isBmiEnabled() ? unfilteredMenus.iterator() : menus.iterator();
            AppLogger.info("CatalogController", "applySearchAndTagFilter started");
            while (iterator.hasNext()) {
                L1Menu l1Menu = iterator.next();
                List<L2Menu> l2Menus = new ArrayList<>();
                for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                    List<Item> items = new ArrayList<>();
                    for (Item item : l2Menu.getItem()) {
                        // The first block handles OR mode, and also AND-mode items missing some
                        // tag; for those the inner check fails and the item is dropped. The
                        // else-if blocks below handle AND-mode items that have all tags. A veg
                        // value of "-1" on the filter or the item accepts any veg value; otherwise
                        // the values must match. Example in OR mode with tags {spicy}, veg "1" and
                        // search "pan": a veg item "Paneer" tagged spicy is kept.
                        if (!andFilter || !item.containAllOfTag(tags)) {
                            if (!andFilter && item.containAnyOfTag(tags)) {
                                if (isVeg.equalsIgnoreCase("-1") || item.getIsVeg().equalsIgnoreCase("-1")) {
                                    // A blank term accepts every item that passed the tag and veg
                                    // tests. The term is trimmed only for this blank test, so "pan
                                    // " must match including its trailing space. Otherwise it must
                                    // appear in the section name, subsection name, item name or
                                    // the printed tag set.
                                    if (searchTerms.trim().isEmpty()) {
                                        items.add(item);
                                    } else if (l1Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || l2Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || item.getName().toLowerCase().contains(searchTerms) || item.getTagStringSet().toString().toLowerCase().contains(searchTerms)) {
                                        items.add(item);
                                        AppLogger.info("CatalogController", "line success :952");
                                    }
                                } else if (item.getIsVeg().equalsIgnoreCase(isVeg)) {
                                    if (searchTerms.trim().isEmpty()) {
                                        items.add(item);
                                    } else if (l1Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || l2Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || item.getName().toLowerCase().contains(searchTerms) || item.getTagStringSet().toString().toLowerCase().contains(searchTerms)) {
                                        items.add(item);
                                    }
                                }
                            }
                        } else if (isVeg.equalsIgnoreCase("-1") || item.getIsVeg().equalsIgnoreCase("-1")) {
                            if (searchTerms.trim().isEmpty()) {
                                items.add(item);
                            } else if (l1Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || l2Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || item.getName().toLowerCase().contains(searchTerms) || item.getTagStringSet().toString().toLowerCase().contains(searchTerms)) {
                                items.add(item);
                            }
                        } else if (item.getIsVeg().equalsIgnoreCase(isVeg)) {
                            if (searchTerms.trim().isEmpty()) {
                                items.add(item);
                            } else if (l1Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || l2Menu.getCatalog().getName().toLowerCase().contains(searchTerms) || item.getName().toLowerCase().contains(searchTerms) || item.getTagStringSet().toString().toLowerCase().contains(searchTerms)) {
                                items.add(item);
                            }
                        }
                    }
                    // Empty subsections and sections are dropped, so the intermediate currentMenus
                    // holds only branches with matches.
                    if (!items.isEmpty()) {
                        L2Menu filteredL2Menu = new L2Menu();
                        filteredL2Menu.setItem(items);
                        filteredL2Menu.setPhoto(l2Menu.getPhoto());
                        filteredL2Menu.setCatalog(l2Menu.getCatalog());
                        filteredL2Menu.setHidden(l2Menu.isHidden());
                        l2Menus.add(filteredL2Menu);
                    }
                }
                if (!l2Menus.isEmpty()) {
                    L1Menu filteredL1Menu = new L1Menu();
                    filteredL1Menu.setL2Menus(l2Menus);
                    filteredL1Menu.setPhoto(l1Menu.getPhoto());
                    filteredL1Menu.setCatalog(l1Menu.getCatalog());
                    currentMenus.add(filteredL1Menu);
                }
            }
            AppLogger.info("CatalogController", "applySearchAndTagFilter end");
            if (!currentMenus.isEmpty()) {
                // Collects every match into one flat list in menu order. rootMenu points to the
                // first grouped section only until the flat menu replaces it below.
                List<Item> results = new ArrayList<>();
                rootMenu = currentMenus.get(0);
                for (L1Menu resultL1Menu : currentMenus) {
                    results.addAll(resultL1Menu.getItem());
                    for (L2Menu resultL2Menu : resultL1Menu.getL2Menus()) {
                        results.addAll(resultL2Menu.getItem());
                    }
                }
                AppLogger.warn(logTag, "onCreate PREBMI : 14");
                currentMenus = new ArrayList<>();
                List<L2Menu> searchL2Menus = new ArrayList<>();
                L2Menu searchL2Menu = new L2Menu();
                searchL2Menu.setHidden(true);
                searchL2Menu.setItem(results);
                Catalog catalog = new Catalog();
                catalog.setName("Search Response");
                // setFirst(true) marks the synthetic catalog, and the same catalog object serves
                // both the L1 and the L2 wrapper.
                catalog.setFirst(true);
                searchL2Menu.setCatalog(catalog);
                searchL2Menus.add(searchL2Menu);
                L1Menu searchL1Menu = new L1Menu();
                searchL1Menu.setCatalog(catalog);
                searchL1Menu.setL2Menus(searchL2Menus);
                currentMenus.add(searchL1Menu);
                rootMenu = currentMenus.get(0);
                AppLogger.warn(logTag, "onCreate PREBMI : 15");
                return;
            }
            // With no matches the root is an empty L1Menu, and currentMenus stays as the empty
            // list built above.
            rootMenu = new L1Menu();
        }
    }

    public boolean isRewardMode() {
        return rewardMode;
    }

    public void setRewardMode(boolean rewardMode) {
        this.rewardMode = rewardMode;
    }

    /**
     * Renders the currency symbol in bold, a space, then the formatted price. A null symbol is
     * replaced by "" and stored. With symbol "$" and price "5", the text is a bold $ followed by
     * 5.00.
     */
    public Spanned getPriceHtml(String price) {
        String str;
        if (this.currencySymbol == null) {
            str = "";
        } else {
            str = this.currencySymbol;
        }
        this.currencySymbol = str;
        return Html.fromHtml("<html><b>" + this.currencySymbol + "</b> " + formatPrice(price) + "</html>");
    }

    public Spanned getCurrencyHtml() {
        String str;
        if (this.currencySymbol == null) {
            str = "";
        } else {
            str = this.currencySymbol;
        }
        this.currencySymbol = str;
        return Html.fromHtml("<html><b>" + this.currencySymbol + "</b></html>");
    }

    /**
     * Empty input gives "0.0", with one decimal unlike the formatted path. "12.5" gives "12.50".
     * Text that is not a number is returned unchanged because the exception is swallowed. Without
     * priceFormat, which initCatalogData creates, the input is also returned unchanged.
     */
    public String formatPrice(String price) {
        try {
            if (price.isEmpty()) {
                return "0.0";
            }
            price = this.priceFormat.format(Float.parseFloat(price));
        } catch (Exception e) {
        }
        return price;
    }

    /**
     * Passes only the tab data, and shows the dialog on the given activity rather than the
     * controller's stored one.
     */
    public void showItemFilterDialog(HolderActivity activity) {
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
        filterDialogFragment.setArguments(args);
        filterDialogFragment.show(activity.getSupportFragmentManager(), "CatalogueItemFilterDialogFragment");
    }

    public MenuUpdateParams getMenuUpdateParams() {
        return menuUpdateParams;
    }

    /**
     * Calls observers on the caller's thread, in the order they were registered.
     */
    public void notifyFavouriteChanged() {
        for (FavouriteItemObserver observer : favouriteObservers) {
            observer.onFavouriteItemChanged();
        }
    }

    /**
     * Shows at most one dialog: the first message of the selected location that matches the
     * current order type and has text. The preference key joins the fan id and the location id, so
     * each user keeps a separate setting per location. The method needs selectedLocation and
     * currentOrderType to be set.
     */
    public void showLocationAlert() {
        SharedPreferences locationTracker = activity.app.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        // The flag defaults to true, so an alert shows until a button stores false for this key.
        final String alertKey = "showAlertFor" + activity.getFanModel2().getFanId() + selectedLocation.getId();
        if (locationTracker.getBoolean(alertKey, true)) {
            for (LocationMessage message : selectedLocation.getLocationMessages()) {
                if (message.getMessageOptionType() == currentOrderType && message.getMessage().length() > 0) {
                    final SharedPreferences sharedPreferences = locationTracker;
                    final View view = View.inflate(activity, R.layout.location_alert_layout, null);
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(view);
                    // -1 is MATCH_PARENT for both width and height, so the dialog fills the window
                    // over a dark translucent background.
                    dialog.getWindow().setLayout(-1, -1);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.black_transparent_darker_extreme)));
                    LinearLayout llMandatoryConfirmation = (LinearLayout) view.findViewById(R.id.llMandatoryConfirmation);
                    Button button1 = (Button) view.findViewById(R.id.button1);
                    Button buttonAgree = (Button) view.findViewById(R.id.buttonAgree);
                    Button buttonDisagree = (Button) view.findViewById(R.id.buttonDisagree);
                    final CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
                    // When confirmation is "1", the agree/disagree pair replaces the single button
                    // (visibility 0 is VISIBLE, 8 is GONE), and the dialog cannot be cancelled.
                    // The agree button takes the checkout theme colours, which Color.parseColor
                    // needs to be valid colour strings.
                    if (message.getIsConfirmationRequired().equals("1")) {
                        llMandatoryConfirmation.setVisibility(0);
                        button1.setVisibility(8);
                        dialog.setCancelable(false);
                        ViewCompat.setBackgroundTintList(buttonAgree, ColorStateList.valueOf(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor())));
                        buttonAgree.setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
                    } else {
                        llMandatoryConfirmation.setVisibility(8);
                        button1.setVisibility(0);
                    }
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A ticked checkbox stores false, which stops later alerts for this
                            // user and location. An unticked one stores true, so the alert shows
                            // again next time.
                            sharedPreferences.edit().putBoolean(alertKey, !checkBox1.isChecked()).apply();
                            dialog.dismiss();
                        }
                    });
                    buttonAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sharedPreferences.edit().putBoolean(alertKey, !checkBox1.isChecked()).apply();
                            dialog.dismiss();
                        }
                    });
                    buttonDisagree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disagreeing goes back on the activity and stores nothing, so the
                            // alert comes up again the next time this runs.
                            activity.onBackPressed();
                            dialog.dismiss();
                        }
                    });
                    ((TextView) view.findViewById(R.id.textView2)).setText(message.getMessage());
                    dialog.show();
                    return;
                }
            }
        }
    }

    /**
     * Opens the subscriptions list through HomeTabNavigator with an empty bundle; unlike the other
     * screens here, no tab data is passed.
     */
    public void openMySubscriptions() {
        Bundle bundle = new Bundle();
        HomeTabNavigator.sendFragmentNameMessage(activity, bundle, MySubscriptionsFragment.class);
    }

    /**
     * Same test as buildRecommendedMenu, stopping at the first match. It is true exactly when that
     * menu would have at least one item.
     */
    public boolean hasRecommendedItems() {
        for (Map.Entry<String, Item> entry : getItemMap().entrySet()) {
            Item item = entry.getValue();
            if (item.isRecommendedItem().equals("1") && item.isAvailable() && !CartManager.getInstance(activity).containsItem(item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the pending search term and the cart's slot text. getSuitableFragment calls this
     * first, so a newly opened tab starts without them.
     */
    public void resetSearch(HolderActivity activity) {
        pendingSearchTerm = "";
        CartManager.getInstance(activity).setSlotText("");
    }

    /**
     * Picks the first screen for the tab. determineCatalogType re-initialises the controller as a
     * side effect, so the flags it sets are fresh when the switch reads them. With one type at one
     * location, that type is stored in the cart and the controller, checking delivery, then
     * dine-in, then pickup. Several locations or types lead to OrderTypeSelectionFragment, and no
     * type leads to NoOrderingFragment.
     */
    public Fragment getSuitableFragment(HolderActivity activity, HomeTabData homeTabData) {
        this.homeTabData = homeTabData;
        AppLogger.warn(logTag, "getSuitableFragment  homeTabData : " + (this.homeTabData == null));
        resetSearch(activity);
        boolean addressLast = activity.getMobAppSettings().isaddress_last();
        CatalogLayoutType layoutType = determineCatalogType(activity, homeTabData);
        switch (layoutType) {
            case ZERO:
                return new NoOrderingFragment();
            case SINGLE_TYPE_SINGLE_LOCATION:
                if (deliveryAvailable) {
                    CartManager.getInstance(activity).setOrderType(CatalogFacade.OrderType.DELIVERY);
                    setCurrentOrderType(CatalogFacade.OrderType.DELIVERY);
                } else if (dineInAvailable) {
                    CartManager.getInstance(activity).setOrderType(CatalogFacade.OrderType.DINE_IN);
                    setCurrentOrderType(CatalogFacade.OrderType.DINE_IN);
                } else if (pickupAvailable) {
                    CartManager.getInstance(activity).setOrderType(CatalogFacade.OrderType.PICKUP);
                    setCurrentOrderType(CatalogFacade.OrderType.PICKUP);
                }
                // A true result shows the order-type screen even though only one type exists. When
                // delivery is unavailable the result is always false, so the catalog opens
                // directly.
                if (canCheckoutNow(addressLast, activity.getMobAppSettings().isSkipAndContinueEnabled(), deliveryAvailable)) {
                    return new OrderTypeSelectionFragment();
                }
                Fragment fragment = new CatalogFragment();
                // The catalog opens with its top bar hidden and no tab data in its arguments.
                fragment.setArguments(new UiCommandBuilder().hideTopBar().getBundle());
                return fragment;
            case SINGLE_TYPE_MULTI_LOCATION:
            case MULTI_TYPE:
                return new OrderTypeSelectionFragment();
            default:
                return new NoOrderingFragment();
        }
    }

    /**
     * Parses the MobappSetting string from app preferences and keeps the parser in the gson field.
     * A missing value gives null, since Gson returns null for null input.
     */
    public AppTabActionData getAppTabActionData(Context context) {
        gson = new Gson();
        return gson.fromJson(Utility.getAppPrefDataString(context, "MobappSetting"), AppTabActionData.class);
    }

    /**
     * Calls initCatalogData, which reloads locations and resets the lists, then counts order
     * types. For exactly one type it builds that type's location list. If the list holds one
     * location, that location is selected at once, which starts the catalog download. Only pickup
     * at two locations gives SINGLE_TYPE_MULTI_LOCATION with pickupLocations filled. Delivery plus
     * dine-in gives MULTI_TYPE, and no location list is built.
     */
    public CatalogLayoutType determineCatalogType(HolderActivity activity, HomeTabData homeTabData) {
        initCatalogData(activity, homeTabData);
        int types = 0;
        if (deliveryAvailable) {
            types = 0 + 1;
        }
        if (dineInAvailable) {
            types++;
        }
        if (pickupAvailable) {
            types++;
        }
        if (types == 0) {
            return CatalogLayoutType.ZERO;
        }
        if (types == 1) {
            if (deliveryAvailable) {
                onOrderTypeChanged(CatalogFacade.OrderType.DELIVERY);
            } else if (pickupAvailable) {
                onOrderTypeChanged(CatalogFacade.OrderType.PICKUP);
            } else if (dineInAvailable) {
                onOrderTypeChanged(CatalogFacade.OrderType.DINE_IN);
            }
            // Only a list of exactly one location counts as single; any other size is reported as
            // SINGLE_TYPE_MULTI_LOCATION.
            if (getLocationsForCurrentType().size() == 1) {
                selectLocation(getLocationsForCurrentType().get(0).getId(), activity);
                return CatalogLayoutType.SINGLE_TYPE_SINGLE_LOCATION;
            }
            return CatalogLayoutType.SINGLE_TYPE_MULTI_LOCATION;
        } else if (types > 1) {
            return CatalogLayoutType.MULTI_TYPE;
        } else {
            return CatalogLayoutType.ZERO;
        }
    }

    /**
     * Builds a tab from the first reward (feature id "18", that reward's tab id) and sets up the
     * controller and cart for delivery at that reward's location. The tab, location, mobapp id and
     * reward id come from the first reward only, while every reward is added as a cart item. An
     * empty list changes nothing.
     */
    public void loadRewardItems(HolderActivity activity, List<RewardItem> rewardItems, String tabName) {
        CartManager.getInstance(activity);
        String fanId = activity.getFanId2();
        if (rewardItems.size() > 0) {
            RewardItem item = rewardItems.get(0);
            homeTabData = new HomeTabData();
            homeTabData.setTabCustomName(tabName);
            homeTabData.setFeatureId("18");
            homeTabData.set_id(item.getApptabId());
            initCatalogData(activity, homeTabData);
            onOrderTypeChanged(CatalogFacade.OrderType.DELIVERY);
            // selectLocation sets the cart's address name, and the lines below then set it again
            // to the same location id, along with the other cart fields for the reward order.
            selectLocation(item.getLocationId(), activity);
            CartManager.getInstance(activity).setStoreId(item.getApptabId());
            CartManager.getInstance(activity).setAddressName(item.getLocationId() + "");
            CartManager.getInstance(activity).setAppVersion(item.getMobappId());
            CartManager.getInstance(activity).setSourceId("2");
            CartManager.getInstance(activity).setOrderType(CatalogFacade.OrderType.DELIVERY);
            CartManager.getInstance(activity).setFanId(fanId);
            CartManager.getInstance(activity).setPlatform("android");
            CartManager.getInstance(activity).setSelectedIndex(item.getRewardId());
            // Each reward becomes its own free cart line through buildRewardCartItem.
            for (RewardItem rewardItem : rewardItems) {
                CartManager.getInstance(activity).addCartItem(buildRewardCartItem(rewardItem));
            }
        }
    }

    /**
     * Reward lines carry quantity 1, price and discount 0 and the fixed name "Reward Item". Unlike
     * buildCartItem, no BMI, section or timing data is copied.
     */
    public SingleCartItemModel buildRewardCartItem(RewardItem rewardItem) {
        SingleCartItemModel cartItem = new SingleCartItemModel();
        cartItem.setQuantity(1);
        cartItem.setItem_id(rewardItem.getItemId());
        cartItem.setItemName("Reward Item");
        cartItem.setCatalog_id(rewardItem.getCatalogId());
        cartItem.setDiscountPercent(0.0f);
        cartItem.setItemPrice(0.0f);
        return cartItem;
    }

    /**
     * Turns on reward mode, fills the cart and starts checkout right away, with isComingFromCart
     * false passed on to final checkout. rewardMode is not cleared anywhere in this method.
     */
    public void startRewardCheckout(HolderActivity activity, List<RewardItem> rewardItems, String tabName) {
        setRewardMode(true);
        loadRewardItems(activity, rewardItems, tabName);
        checkout(activity, false);
    }

    /**
     * If delivery is unavailable the result is false. With delivery, the app's skip flag gives
     * false; otherwise skip-and-continue gives true; otherwise the result is true only when the
     * address step is not last. Delivery, no skip flag, skip-and-continue off and address last
     * therefore give false.
     */
    private boolean canCheckoutNow(boolean isAddAddressLast, boolean canSkipAddressSelector, boolean deliveryAvailable) {
        if (deliveryAvailable) {
            if (activity.app.shouldSkipOrderTypeSelection()) {
                return false;
            }
            if (canSkipAddressSelector) {
                return true;
            }
            return !isAddAddressLast;
        }
        return false;
    }

    /**
     * Removes entries through the iterator of getCartItems, then tells cart listeners once. Items
     * not in itemMap count as unavailable, so cart entries whose ids are not in the loaded menus
     * are removed too.
     */
    public void removeOutOfStockItems(HolderActivity activity) {
        Iterator<SingleCartItemModel> iterator = CartManager.getInstance(activity).getCartItems().iterator();
        while (iterator.hasNext()) {
            SingleCartItemModel cartItem = iterator.next();
            Item item = itemMap.get(cartItem.getItem_id());
            if (item == null || !item.isAvailable()) {
                iterator.remove();
                AppLogger.info(logTag, "removeOutOfStockItems: " + cartItem.getItemName());
            }
        }
        CartManager.getInstance(activity).notifyCartChanged();
    }

    /**
     * The text depends on AppConstants.WIPERR; the dine-in label is the same in both cases.
     */
    public String getPickupLabel() {
        if (AppConstants.WIPERR) {
            return "At Store";
        }
        return "PickUp";
    }

    public String getDeliveryLabel() {
        if (AppConstants.WIPERR) {
            return "Door Step";
        }
        return "Delivery";
    }

    public String getDineInLabel() {
        if (AppConstants.WIPERR) {
            return "Dine In";
        }
        return "Dine In";
    }

    /**
     * Warns how many items the cart holds for its current location, for example "You have 3 items
     * in cart for" followed by that name. Ok resets the cart, sets the order type on the new
     * instance and reports success with null. Cancel leaves the cart as it is and never calls the
     * callback. locationDataModel is used only for its name in the message.
     */
    public void confirmLocationChange(final HolderActivity holderActivity, final ResultCallback resultCallback, LocationDataModel locationDataModel) {
        new AlertDialog.Builder(holderActivity).setTitle(holderActivity.app.getAppName()).setMessage("You have " + CartManager.getInstance(holderActivity).getTotalQuantity() + (CartManager.getInstance(holderActivity).getTotalQuantity() == 1 ? " item" : " items") + " in cart for " + CartManager.getInstance(holderActivity).getDeliveryAddress() + ".Selecting " + locationDataModel.getName() + " will clear your cart.Do you want to continue?").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CartManager.resetInstance(holderActivity);
                // After resetInstance, the order type is set again from the facade on the instance
                // that getInstance now returns.
                CartManager.getInstance(holderActivity).setOrderType(CatalogFacade.getCurrentOrderType());
                resultCallback.onSuccess((Object) null);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Uses the custom name of the tab with id 19 when that tab exists and has a non-empty name;
     * otherwise "Locations".
     */
    public String getLocationsTitle() {
        String title = "Locations";
        HomeTabData tabData = HomeTabNavigator.getTabDataById(19);
        if (tabData != null && !TextUtils.isEmpty(tabData.getTabCustomName())) {
            return tabData.getTabCustomName();
        }
        return title;
    }

    /**
     * Stores one address per tab, as JSON, under current_address_ plus the tab id; isClear removes
     * it instead. commit writes synchronously on the calling thread.
     */
    public void saveCurrentAddress(boolean isClear, CurrentDeliveryAddressData currentDeliveryAddressData) {
        if (isClear) {
            activity.app.getOrderPreferences().edit().remove("current_address_" + homeTabData.get_id()).commit();
            return;
        }
        String addressData = new Gson().toJson((Object) currentDeliveryAddressData);
        activity.app.getOrderPreferences().edit().putString("current_address_" + homeTabData.get_id(), addressData).commit();
    }

    /**
     * Reads the key written by saveCurrentAddress and returns null when nothing is saved for this
     * tab.
     */
    public CurrentDeliveryAddressData loadCurrentAddress() {
        Gson addressParser = new Gson();
        String jSonData = activity.app.getOrderPreferences().getString("current_address_" + homeTabData.get_id(), null);
        if (jSonData != null) {
            return addressParser.fromJson(jSonData, CurrentDeliveryAddressData.class);
        }
        return null;
    }

    /**
     * Always false, so onOrderTypeChanged always runs its pre-order scan.
     */
    public boolean isPreOrderBlocked() {
        return false;
    }

    /**
     * determineCatalogType returns only the first four values.
     */
    public enum CatalogLayoutType {
        ZERO,
        SINGLE_TYPE_SINGLE_LOCATION,
        SINGLE_TYPE_MULTI_LOCATION,
        MULTI_TYPE,
        MULTI_TYPE_SINGLE_LOCATION,
        MULTI_TYPE_MULTI_lOCATION
    }

    /**
     * Set by initCatalogData. Navigation, cart access and analytics in methods without an activity
     * argument go through it, so those methods need initCatalogData first.
     */
    private HolderActivity activity;
    private Gson gson;
    private DecimalFormat priceFormat;
    private PastOrderEntity pastOrders;
    /**
     * Full menu tree from the last updateMenus. The filters build new lists from it and leave this
     * list unchanged.
     */
    private List<L1Menu> menus;
    /**
     * The view returned by getMenus. After updateMenus it is the same list as menus; after a
     * filter it is a search or BMI result.
     */
    private List<L1Menu> currentMenus;
    private List<L1Menu> unfilteredMenus;
    /**
     * The menu passed to listeners. It is the first section of the current view, a flat search or
     * favourites menu, or an empty L1Menu.
     */
    private L1Menu rootMenu;
    private CatalogFacade.OrderType currentOrderType;
    private List<LocationDataModel> deliveryLocations;
    private List<LocationDataModel> dineInLocations;
    private List<LocationDataModel> pickupLocations;
    private LocationDataModel selectedLocation;
    /**
     * Set true by selectLocation and at the start of updateMenuForParams; set back to false when
     * the UI runnable in notifyMenuListeners finishes.
     */
    private boolean loading;
    private List<CatalogFacade.MenuUpdateListener> menuListeners;
    private boolean deliveryAvailable;
    private boolean dineInAvailable;
    private boolean pastOrdersDialogClosed;
    private boolean pickupAvailable;
    private boolean vegFilterHidden;
    private boolean bmiEnabled;
    /**
     * Catalog id to section data for timing checks, rebuilt after each updateMenus.
     */
    private Map<Integer, CatalogSectionData> sectionMap;
    /**
     * Item id to item across the full menus, used for detail lookups, favourites, recommendations
     * and cart clean-up.
     */
    private Map<String, Item> itemMap;
    private Set<String> allTags;
    /**
     * Active filter parameters, replaced with defaults by selectLocation and by DEFAULT updates.
     */
    private MenuUpdateParams menuUpdateParams;
    private String pendingSearchTerm;
    private boolean singleLocation;
    private boolean noLocations;
    private boolean orderLater;
    private boolean rewardMode;
    /**
     * Currency symbol of the selected location, empty until a location is selected.
     */
    private String currencySymbol;
    public String[] bmiCategories;
    private String pendingTag;
    private String pendingFilter;
    private String preOrderEnabled;
    private String pendingSectionName;
    private String deliveryTime;
    private String deliveryNote;
    private boolean preOrderEnabledFlag;
}
