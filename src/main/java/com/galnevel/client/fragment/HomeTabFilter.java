/*
 * Loads every home tab from the database once, at construction, and derives the tabs to show from
 * that copy. refreshVisibleTabs rebuilds the visible list for a layout type. It hides tabs whose
 * section is not shown and sets aside the tab with feature id 1000 as specialTab.
 * getTabsForDisplay and getGridTabs then cut that visible list down for the current mode.
 * specialTab is set only during filtering, so the display methods rely on refreshVisibleTabs
 * having run, which the constructor ensures.
 */
package com.galnevel.client.fragment;

import android.content.Context;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.LayoutType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeTabFilter {
    private static int[] featureOrder = {3, 1003, 1004, 31, 4, 5, 6, 1000, 7, 8, 10, 12, 13, 1001, 17, 16, 22, 20, 18, 19, 23, 26, 27, 28, 29, 32, 37, 33, 35, 34, 30};

    /**
     * Set whenever filtering meets feature id 1000, so it holds the last such tab. It keeps its
     * old value if a later filtering finds none.
     */
    private HomeTabData specialTab;

    private final ArrayList<HomeTabData> visibleTabs = new ArrayList<>();


    private final ArrayList<HomeTabData> allTabs = new ArrayList<>();

    HomeTabFilter(LayoutType type) {
        loadAllTabs();
        refreshVisibleTabs(type);
    }

    private void loadAllTabs() {
        final ArrayList<HomeTabData> tabs = GalneVelDatabase.getInstance().getTableSections().getAllTabs();
        allTabs.clear();
        // A null result from the database leaves allTabs empty instead of failing.
        if (null != tabs) {
            allTabs.addAll(tabs);
        }
    }

    ArrayList<HomeTabData> refreshVisibleTabs(LayoutType layoutType) {
        visibleTabs.clear();
        // Filtering reads an unmodifiable view of allTabs, so it cannot change the loaded copy.
        visibleTabs.addAll(filterTabs(getAllTabsReadOnly(), layoutType));
        // Returns the same list object that getVisibleTabs hands out, so holders of it see later
        // refreshes.
        return visibleTabs;
    }

    ArrayList<HomeTabData> getVisibleTabs() {
        return visibleTabs;
    }


    // filter tabs for current view (layoutType)
    private ArrayList<HomeTabData> filterTabs(final List<HomeTabData> tabs, LayoutType layoutType) {

        final ArrayList<HomeTabData> filteredTabs = new ArrayList<>();

        // keep only the tabs whose section is shown; 1000 and 1001 are never kept
        for (final HomeTabData tab : tabs) {
            // Feature ids are stored as strings. A non-numeric id throws NumberFormatException and
            // aborts the whole filtering.
            int featureId = Integer.parseInt(tab.getFeatureId());
            boolean insert = tab.isShowSection();
            if (featureId == 1001) {
                insert = false;
            }
            if (featureId == 1000) {
                specialTab = tab;
                insert = false;
            }
            if (insert) {
                filteredTabs.add(tab);
            }
        }

        // if only 4 tabs put 1000 (SPECIAL) in 5th spot
        if (layoutType == LayoutType.DEFAULT && filteredTabs.size() == 4 && allTabs.size() > 5) {
            if (null != specialTab) {
                filteredTabs.add(specialTab);
            }
        }

        return filteredTabs;
    }


    private List<HomeTabData> getAllTabsReadOnly() {
        return Collections.unmodifiableList(allTabs);
    }


    ArrayList<HomeTabData> getTabsForDisplay(final Context context) {

        final ArrayList<HomeTabData> tabsForDisplay = new ArrayList<>();

        // if running in grid mode - return grid tabs, else take first 5 from visibleTabs
        // and add specialTab last when there are more than 5 visible tabs
        if (((MyGalneVelApplication) context.getApplicationContext()).isMode200()) {
            return getGridTabs();
        } else {
            // Example: with 7 visible tabs the first 5 are taken and specialTab is appended,
            // giving 6. With exactly 5 visible tabs nothing is appended.
            for (HomeTabData tab : visibleTabs) {
                if (tabsForDisplay.size() < 5) {
                    tabsForDisplay.add(tab);
                } else {
                    break;
                }
            }
            if (visibleTabs.size() > 5) {
                if (null != specialTab) {
                    tabsForDisplay.add(specialTab);
                }
            }
        }
        return tabsForDisplay;
    }

    // grid tabs: the first two visible tabs; nothing is added once two are taken

    ArrayList<HomeTabData> getGridTabs() {
        // Example: visible tabs A, B and C give A and B. With fewer than two visible tabs, the
        // result holds only those.
        final ArrayList<HomeTabData> gridTabs = new ArrayList<>();
        int featureId;
        for (HomeTabData homeTabData : visibleTabs) {
            switch (gridTabs.size()) {
                case 0:
                case 1:
                    gridTabs.add(homeTabData);
                    break;
                case 2:
                    break;
                case 3: {
                    featureId = Integer.parseInt(homeTabData.getFeatureId());
                    if (featureId == 29) {
                        gridTabs.add(homeTabData);
                    }
                    break;
                }
                case 4: {
                    featureId = Integer.parseInt(homeTabData.getFeatureId());
                    if (featureId == 34) {
                        gridTabs.add(homeTabData);
                    }
                    break;
                }
            }
        }
        return gridTabs;
    }
}
