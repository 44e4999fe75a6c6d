/*
 * Loads one catalog, identified by an app tab, catalog and location id, either from the local
 * database cache or from the server, then prepares its menu tree and publishes it through
 * CatalogFacade. doInBackground compares the version stored with the cached row against the
 * version kept in shared preferences. If they match, the cached JSON is parsed. Otherwise an
 * asynchronous request is sent, and its callback saves the raw JSON stamped with the current
 * version before parsing it. Both paths end in setDefaultMenusWithUpdatedDiscount, which sets the
 * filter flags, assigns discounts, filters by order type, wraps root-level items and hands the
 * result to CatalogFacade.setL1Menus.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.MainPojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundCatalogDownloadTaskNew extends AsyncTask<Object, Object, Boolean> {

    private static final String TAG = "BackgroundCatalogDownloadTaskNew";

    /**
     * The three ids are kept as strings and passed through Integer.parseInt at every database
     * call, so a non-numeric id throws NumberFormatException there.
     */
    private String catalog_id;
    private String apptab_id;
    private String locationId;
    /**
     * Obtained and opened once in the constructor, then shared by every query method, the
     * background check and the download callback.
     */
    private GalneVelDatabase bdPro;
    /**
     * Its application context is cast to MyGalneVelApplication for the version key, mobile app id
     * and request execution, and it is also used to read shared preferences.
     */
    private Context context;

    public BackgroundCatalogDownloadTaskNew(String catalog_id, String apptab_id, String locationId,
                                            Context context) {
        this.catalog_id = catalog_id;
        this.apptab_id = apptab_id;
        this.locationId = locationId;
        this.bdPro = GalneVelDatabase.getInstance();
        bdPro.open();
        this.context = context;
    }

    /**
     * Returns true only on the branch where the cached version matched and the cache was read.
     * Both download branches return false, because their menus are published later by the request
     * callback, after this method has already returned.
     */
    @Override
    protected Boolean doInBackground(Object... params) {
        boolean isCatalogExist = bdPro.getTableSections().isCatalogCached(Integer.parseInt(apptab_id),
                Integer.parseInt(catalog_id), Integer.parseInt(locationId));
        long currentBigDataVersion = getCurrentBigDataVersion();

        AppLogger.warn(TAG, "doInBackground: catalogLog version check");
        if (isCatalogExist) {
            AppLogger.warn(TAG, "doInBackground: catalogLog exists, matching versions...");
            long dbVersion = bdPro.getTableSections().getCatalogVersion(Integer.parseInt(apptab_id),
                    Integer.parseInt(catalog_id), Integer.parseInt(locationId));
            // Any difference triggers a download, whether the cached version is older or newer.
            // For example, cached 3 against current 5 downloads, and so does cached 5 against a
            // missing preference, which reads as 0.
            if (dbVersion != currentBigDataVersion) {
                AppLogger.warn(TAG, "doInBackground: catalogLog catalog_id > catalog_id  dbVersion > " + dbVersion + " currentVersion > " + currentBigDataVersion);
                AppLogger.warn(TAG, "doInBackground: catalogLog updating...");
                fetchCatalogFromServer(currentBigDataVersion);
            } else {
                AppLogger.warn(TAG, "doInBackground: catalogLog already latest...dbVersion > " + dbVersion);
                // The boolean from fetchSavedCatalog is not consulted, so this branch reports true
                // whatever the parse outcome was.
                fetchSavedCatalog();
                return true;
            }
        } else {
            AppLogger.warn(TAG, "doInBackground: catalog fetching fresh...");
            fetchCatalogFromServer(currentBigDataVersion);
        }
        return false;
    }

    /**
     * The given version is written with the cached row, so the next comparison in doInBackground
     * matches until the preference value changes.
     */
    public void fetchCatalogFromServer(final long catalogVersion) {

        String url = "https://api.catalog-service.example/catalogs/api.json?catalog_id=" + catalog_id
                + "&apptab_id=" + apptab_id + "&location_id=" + locationId;
        AppLogger.warn(TAG, "fetchCatalogFromServer catalogLog " + System.currentTimeMillis());

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                AppLogger.error(TAG, "onFailure: fetchCatalogFromServer catalogLog");
                // On a request failure the menus are left as they were, and listeners are notified
                // with the DEFAULT filter.
                CatalogFacade.notifyMenuListeners(CatalogFacade.CatalogFilter.DEFAULT);
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    Gson gson = new Gson();
                    AppLogger.error(TAG, "fetchCatalogFromServer onSuccess: catalogLog " +
                            "" + result.toString());
                    // Parsing comes before storing, so a response that is not valid JSON throws
                    // here and nothing is cached.
                    MainPojo mainPojo = gson.fromJson(result.toString(), MainPojo.class);
                    // The unmodified response text is what gets cached, not the discounted and
                    // filtered objects. A cached load therefore repeats the same processing
                    // against the current location and order type.
                    bdPro.getTableSections().setCatalogData(Integer.parseInt(apptab_id), Integer.parseInt
                            (catalog_id), Integer.parseInt(locationId), catalogVersion, result.toString(), ((MyGalneVelApplication) context.getApplicationContext()).getMobileAppId());
                    setDefaultMenusWithUpdatedDiscount(mainPojo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached on parse or store errors. setDefaultMenusWithUpdatedDiscount catches
                    // its own exceptions and publishes an empty list instead.
                    CatalogFacade.notifyMenuListeners(CatalogFacade.CatalogFilter.DEFAULT);

                }
            }
        };

        ApiRequest apiRequest = new ApiRequest().setShowProgress(false).setAsync(true);
        ((MyGalneVelApplication) context.getApplicationContext()).executeAsync(null, url, resultCallback, apiRequest);
    }

    /**
     * Returns false when no row is cached or the text cannot be parsed. Returns true once the
     * menus have been processed and published.
     */
    public boolean fetchSavedCatalog() {
        String catalogStr = bdPro.getTableSections().getCatalogDataFromCache(Integer.parseInt(apptab_id),
                Integer.parseInt(catalog_id), Integer.parseInt(locationId));
        AppLogger.warn(TAG, "fetchSavedCatalog: catalogLog  catalog_id >>>" + catalog_id);
        if (catalogStr != null) {
            try {
                Gson gson = new Gson();
                AppLogger.warn(TAG, "fetchSavedCatalog: catalogLog  true >>>" + gson);
                setDefaultMenusWithUpdatedDiscount(gson.fromJson(catalogStr, MainPojo.class));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        AppLogger.warn(TAG, "fetchSavedCatalog: catalogLog  false");
        return false;
    }

    /**
     * Linear search, and the first tax entry whose id matches ignoring case wins. When nothing
     * matches, the result is 0. For example, entries [("A","5")] with taxId "a" give 5.0. A
     * non-numeric discount string throws NumberFormatException to the caller.
     */
    private float getDiscountByTaxID(List<LocationTaxDataModel> taxDataModels, String taxId) {
        String discount = "0";
        for (LocationTaxDataModel locationTaxDataModel : taxDataModels) {

            if (locationTaxDataModel.getTaxId().equalsIgnoreCase(taxId)) {
                discount = locationTaxDataModel.getDiscount();
                break;
            }
        }
        return Float.parseFloat(discount);
    }


    /**
     * this method used to assign discount to items and sub sections from L1Menu section
     * also use to apply filter on filter type in params...
     */
    private void setDefaultMenusWithUpdatedDiscount(MainPojo catalog) {
        List<L1Menu> catalogsList;
        try {
            // The hide_veg_nonveg_filter flag "1" is what hides the veg/non-veg filter. Any
            // other value, including "0", keeps it shown.
            boolean isVegFilterHidden = catalog.getResult().getData().getRootMenus().getHide_veg_nonveg_filter()
                    .equalsIgnoreCase("1") ? true : false;
            CatalogFacade.setVegFilterHidden(isVegFilterHidden);

            // BMI is enabled only when the value is exactly 1.
            boolean isBmiEnabled = catalog.getResult().getData().getRootMenus().getBmiEnabled() == 1
                    ? true : false;
            CatalogFacade.setBmiEnabled(isBmiEnabled);

            catalogsList = catalog.getResult().getData().getRootMenus().getMenu();

            // The location-wide discount applies to sections whose tax id is "0". Any other tax id
            // is looked up among the location's categories.
            String mainDiscount = CatalogFacade.getSelectedLocation().getLocationPropertyDataModel().getDiscount();
            ArrayList<LocationTaxDataModel> taxDataModels = CatalogFacade.getSelectedLocation().getLocationCategories();

            for (L1Menu l1Menu : catalogsList) {

                //setting in L1 section
                if (l1Menu.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                    // Example: tax id "0" with a location discount of "10" gives the section a
                    // discount of 10.0.
                    l1Menu.getCatalog().setDiscount(Float.parseFloat(mainDiscount));
                } else {
                    l1Menu.getCatalog().setDiscount(getDiscountByTaxID(taxDataModels, l1Menu.getCatalog().getTaxId()));
                }
                // Read back after being set, so direct items of this section that have tax id "0"
                // inherit both the section's discount and its tax id.
                float discount = l1Menu.getCatalog().getDiscount();
                String mainTaxId = l1Menu.getCatalog().getTaxId();

                for (Item item : l1Menu.getItem()) {
                    item.setSectionId(Integer.parseInt(l1Menu.getCatalog().getId()));
                    if (item.getCatalogsItem().getTaxId().equalsIgnoreCase("0")) {
                        // The item's tax id is overwritten in place with the section's tax id, so
                        // later readers see the inherited value rather than "0".
                        item.getCatalogsItem().setTaxId(mainTaxId);

                        item.setDiscount(discount);
                    } else {

                        item.setDiscount(getDiscountByTaxID(taxDataModels, item.getCatalogsItem().getTaxId()));

                    }
                }
                //setting in L2 section
                for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                    // Despite its name, this holds the subsection's tax id. It is used for the
                    // lookup and is also copied onto items whose tax id is "0".
                    String subDiscount = l2Menu.getCatalog().getTaxId();
                    if (l2Menu.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                        // A subsection with tax id "0" takes the location-wide discount, not its
                        // parent section's discount.
                        l2Menu.getCatalog().setDiscount(Float.parseFloat(mainDiscount));
                    } else {
                        l2Menu.getCatalog().setDiscount(getDiscountByTaxID(taxDataModels, subDiscount));
                    }
                    float subLevelDiscount = l2Menu.getCatalog().getDiscount();

                    for (Item item : l2Menu.getItem()) {
                        // Subsection items get both the parent section id and the subsection id,
                        // and they are flagged as having a parent subsection.
                        item.setSectionId(Integer.parseInt(l1Menu.getCatalog().getId()));
                        item.setSubsectionId(Integer.parseInt(l2Menu.getCatalog().getId()));
                        item.setHasParentSubsection(true);
                        if (item.getCatalogsItem().getTaxId().equalsIgnoreCase("0")) {
                            item.getCatalogsItem().setTaxId(subDiscount);
                            item.setDiscount(subLevelDiscount);
                        } else {
                            item.setDiscount(getDiscountByTaxID(taxDataModels, item.getCatalogsItem().getTaxId()));

                        }
                    }
                }
            }
            // Filtering runs after discounts are assigned, so every surviving item already carries
            // its discount.
            catalogsList = applyOptionTypeFilter(catalogsList);
        } catch (Exception ex) {
            ex.printStackTrace();

            // Any exception during the pass, such as a null field or a bad number, replaces the
            // whole catalog with an empty list. Nothing is partly published.
            catalogsList = new ArrayList<>();

        }

        CatalogFacade.setL1Menus(catalogsList);
    }


    /**
     * this function is to filter out the list based on option type
     */
    private List<L1Menu> applyOptionTypeFilter(List<L1Menu> catalogsList) {

        // Collects only the sections that pass. Items and subsections inside them are removed in
        // place through iterators, which mutates the parsed objects.
        List<L1Menu> orderTypeMenus = new ArrayList<>();

        CatalogFacade.OrderType orderType = CatalogFacade.getCurrentOrderType();

        for (L1Menu menu : catalogsList) {
            switch (orderType) {
                case PICKUP:
                    // A section is kept only when its flag is "1". Items and subsections are
                    // dropped only when their flag is "0", so any other value, such as an empty
                    // string, excludes a section but keeps an item.
                    if (menu.getCatalog().getIsPickup().equalsIgnoreCase("1")) {

                        orderTypeMenus.add(menu);

                        // Removal goes through the iterator, so the list can be changed while it
                        // is being traversed without a ConcurrentModificationException.
                        for (Iterator<Item> i = menu.getItem().iterator(); i.hasNext(); ) {
                            if (i.next().getIsPickup().equalsIgnoreCase("0")) {
                                i.remove();

                                continue;
                            }

                        }
                        for (Iterator<L2Menu> l2Menu = menu.getL2Menus().iterator(); l2Menu.hasNext(); ) {
                            L2Menu menuL2 = l2Menu.next();
                            // A rejected subsection is dropped along with all its items, and
                            // continue skips scanning them.
                            if (menuL2.getCatalog().getIsPickup().equalsIgnoreCase("0")) {
                                l2Menu.remove();

                                continue;
                            }


                            for (Iterator<Item> items = menuL2.getItem().iterator(); items.hasNext(); ) {
                                if (items.next().getIsPickup().equalsIgnoreCase("0")) {
                                    items.remove();

                                }
                            }

                        }
                    }
                    break;

                case DELIVERY:
                    if (menu.getCatalog().getIsDelivery().equalsIgnoreCase("1")) {

                        orderTypeMenus.add(menu);
                        //remove restricted items inside in menu
                        for (Iterator<Item> i = menu.getItem().iterator(); i.hasNext(); ) {

                            if (i.next().getIsDelivery().equalsIgnoreCase("0")) {
                                i.remove();
                            }
                        }
                        for (Iterator<L2Menu> l2Menu = menu.getL2Menus().iterator(); l2Menu.hasNext(); ) {
                            L2Menu menuL2 = l2Menu.next();
                            if (menuL2.getCatalog().getIsDelivery().equalsIgnoreCase("0")) {
                                l2Menu.remove();

                                continue;
                            }


                            for (Iterator<Item> items = menuL2.getItem().iterator(); items.hasNext(); ) {
                                if (items.next().getIsDelivery().equalsIgnoreCase("0")) {
                                    items.remove();

                                }
                            }
                        }

                    }
                    break;
                case DINE_IN:
                    if (menu.getCatalog().getIsDineIn().equalsIgnoreCase("1")) {

                        orderTypeMenus.add(menu);

                        for (Iterator<Item> i = menu.getItem().iterator(); i.hasNext(); ) {

                            if (i.next().getIsDineIn().equalsIgnoreCase("0")) {
                                i.remove();
                            }
                        }
                        for (Iterator<L2Menu> l2Menu = menu.getL2Menus().iterator(); l2Menu.hasNext(); ) {
                            L2Menu menuL2 = l2Menu.next();
                            if (menuL2.getCatalog().getIsDineIn().equalsIgnoreCase("0")) {
                                l2Menu.remove();

                                continue;
                            }


                            for (Iterator<Item> items = menuL2.getItem().iterator(); items.hasNext(); ) {
                                if (items.next().getIsDineIn().equalsIgnoreCase("0")) {
                                    items.remove();

                                }
                            }
                        }
                    }
                    break;
                // Any other order type adds no sections, so the published list is empty.
                default:
                    break;
            }

        }

        return applyParentSectionOnItemsOnRootLevel(orderTypeMenus);

    }


    /**
     * this is use to get items on L1 level menu
     * and cast to a parent subsection.
     * <p/>
     * we need to get hidden subsection and add items inside it
     */
    private List<L1Menu> applyParentSectionOnItemsOnRootLevel(List<L1Menu> parentCatalogList) {
        // Each surviving section that has direct items gets an extra hidden subsection, appended
        // last. It shares the section's catalog, its photo and the very same item list object. For
        // example, a section with 2 direct items and 3 subsections ends with 4 subsections. The
        // wrapped items keep no subsection id and no parent-subsection flag.
        for (L1Menu catalog : parentCatalogList) {
            if (!catalog.getItem().isEmpty()) {
                L2Menu l2Menu = new L2Menu();
                l2Menu.setHidden(true);
                l2Menu.setCatalog(catalog.getCatalog());
                l2Menu.setPhoto(catalog.getPhoto());
                l2Menu.setItem(catalog.getItem());
                catalog.getL2Menus().add(l2Menu);
            }
        }
        return parentCatalogList;
    }


    /**
     * Performs the same cache-presence check as doInBackground, but without comparing versions.
     */
    public boolean isCatalogExist() {
        boolean isExist = bdPro.getTableSections().isCatalogCached(Integer.parseInt(apptab_id),
                Integer.parseInt(catalog_id), Integer.parseInt(locationId));
        return isExist;
    }


    public long getSavedCatalogVersion() {

        long dbVersion = bdPro.getTableSections().getCatalogVersion(Integer.parseInt(apptab_id),
                Integer.parseInt(catalog_id), Integer.parseInt(locationId));
        return dbVersion;
    }

    /**
     * Reads the version from the "GALNEVEL_APP_DATA" preferences under the key supplied by the
     * application. A missing entry defaults to "0", which gives 0, and a non-numeric entry throws
     * NumberFormatException.
     */
    public long getCurrentBigDataVersion() {

        long currentBigDataVersion = 0L;
        //get current Version from SharePreferences ...
        String versionKey = ((MyGalneVelApplication) context.getApplicationContext()).getVersionKey();
        SharedPreferences appJsonString = context.getSharedPreferences("GALNEVEL_APP_DATA",
                Context.MODE_PRIVATE);
        currentBigDataVersion =
                Long.parseLong(appJsonString.getString(versionKey, "0"));

        return currentBigDataVersion;
    }

    /**
     * Compares versions only and does not check that a cached row exists. Callers pair it with
     * isCatalogExist, as doInBackground does.
     */
    public boolean isLatestCatalogExist() {
        if (getSavedCatalogVersion() == getCurrentBigDataVersion()) {
            return true;
        }
        return false;
    }

}
