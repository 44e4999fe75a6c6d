/*
 * Holds per-application state for the home tabs: the ingredient data model, a price and discount,
 * and status flags. It also keeps a snapshot of the visible tabs taken from a HomeTabFilter at
 * construction. The constructor first loads the ingredient model and copies the navigation layout
 * into AppConstants.LAYOUT_TYPE, then builds the filter for that layout. The tabs snapshot is not
 * refreshed later, while getFilteredTabs asks the filter again on each call.
 */
package com.galnevel.client.fragment;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class HomeTabManager {

    private static final String TAG = "com.galnevel.client.a.b";
    /**
     * Static, so every instance shares one ready flag.
     */
    private static boolean ready;
    private final ArrayList<HomeTabData> tabs;
    private IngredientDataModel ingredientDataModel;
    private MyGalneVelApplication application;
    private HomeTabFilter tabFilter;


    private double price = 0d;
    private double discount = 0d;

    private HomeTabData selectedTab = null;

    private boolean loaded = false;
    private boolean pending = false;
    private boolean busy = false;
    private boolean refreshing = false;

    private boolean sortEnabled = true;
    private boolean dirty = false;

    public LayoutType getNavigationMode() {
        return application.getNavigationLayout();
    }

    public HomeTabManager(MyGalneVelApplication app) {
        application = app;
        initialize();
        tabFilter = new HomeTabFilter(app.getNavigationLayout());
        tabs = new ArrayList<>();
        tabs.clear();
        // This is a copy, so later changes to the filter's visible list do not reach tabs.
        tabs.addAll(tabFilter.getVisibleTabs());
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public ArrayList<HomeTabData> getTabs() {
        return tabs;
    }

    /**
     * Marks the tabs as needing a refresh; HolderActivity clears the mark each time it resumes.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.dirty = needsRefresh;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        HomeTabManager.ready = ready;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public IngredientDataModel getIngredientDataModel() {
        return ingredientDataModel;
    }

    public void setIngredientDataModel(IngredientDataModel ingredientDataModel) {
        this.ingredientDataModel = ingredientDataModel;
    }

    private void initialize() {
        setIngredientDataModel(application.getJsonParsingData().getIngredientsDataModel(application));
        AppConstants.LAYOUT_TYPE = (application.getNavigationLayout());
    }

    public HomeTabData getFirstTab() {
        // Throws IndexOutOfBoundsException when no tab was visible at construction.
        return getTabs().get(0);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public ArrayList<HomeTabData> getFilteredTabs() {
        // Grid mode yields at most two tabs. Otherwise it yields up to five, plus the special tab
        // when more than five are visible.
        return tabFilter.getTabsForDisplay(application);
    }


}
