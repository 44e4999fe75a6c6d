/*
 * Builds the bottom tab bar. onCreateView loads all tabs from the database, groups them into pages
 * of up to five, wraps each page in a BottomSingleRowFragment and shows the pages in a ViewPager
 * through GridPagerAdapter, under a row of dot indicators tinted by the bottom-bar theme. The
 * selected tab is held in the static pageIndex and itemInPage, which selectTab and selectTabById
 * set before refreshPages makes every page's grid adapter redraw. hasTabs records whether there is
 * more than one page, and layout controllers read it through isPagerEnabled. onAttach must have
 * run with a HolderActivity before onCreateView.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;

public class BottomSingleRowPagerWithGridFragment extends Fragment {
    private HolderActivity activity;
    /**
     * Static, so shared by all instances: the page of the selected tab, and below it the position
     * within that page, so tab index = pageIndex * 5 + itemInPage (tab 7 gives page 1, item 2).
     */
    public static int pageIndex;
    public static int itemInPage;
    private ArrayList<HomeTabData> tabs;
    public ArrayList<BottomSingleRowFragment> gridPages;
    private GridPagerAdapter pagerAdapter;
    private LinearLayout indicatorContainer;
    private BottomBarThemeModel theme;
    private View root;
    private RelativeLayout indicatorParent;
    private boolean compactLayout = true;
    /**
     * True only when there is more than one page; the adapter constructor and the page-change
     * listener both set it.
     */
    private boolean hasTabs = true;

    private int currentPage = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a HolderActivity.
        activity = (HolderActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The compact-layout app setting picks which of the two bar layouts is inflated.
        compactLayout = activity.app.getMobAppSettings().isCompactLayout();
        if (compactLayout) {
            root = LayoutInflater.from(activity).inflate(R.layout.bottom_slider_single_row_bar, null);
        } else {
            root = LayoutInflater.from(activity).inflate(R.layout.bottom_slider_single_row_bar_2, null);
        }
        pager = root.findViewById(R.id.pager);
        indicatorContainer = root.findViewById(R.id.pagerIndicatorContainer);
        indicatorParent = root.findViewById(R.id.pagerIndicatorContainerParent);
        theme = activity.app.getThemeConfig().getBottomBarTheme();
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        tabs = database.getTableSections().getAllTabs();
        Utility.setTabbottomImage(tabs);
        tabs.iterator();
        gridPages = new ArrayList<BottomSingleRowFragment>();
        Iterator<HomeTabData> iterator = tabs.iterator();
        // split the tabs into pages of up to five
        while (iterator.hasNext()) {
            // Each pass takes one to five tabs in order; for example, 12 tabs give pages of 5, 5
            // and 2.
            ArrayList<HomeTabData> gridTabs = new ArrayList<HomeTabData>();
            HomeTabData tab = iterator.next();
            gridTabs.add(tab);
            if (iterator.hasNext()) {
                tab = iterator.next();
                gridTabs.add(tab);
            }
            if (iterator.hasNext()) {
                tab = iterator.next();
                gridTabs.add(tab);
            }
            if (iterator.hasNext()) {
                tab = iterator.next();
                gridTabs.add(tab);
            }
            if (iterator.hasNext()) {
                tab = iterator.next();
                gridTabs.add(tab);
            }
            // Pages are created only for the SINGLE_BOTTOM_SCROLL layout type; for any other type
            // the tabs are still consumed but gridPages stays empty.
            if (AppConstants.LAYOUT_TYPE == LayoutType.SINGLE_BOTTOM_SCROLL) {
                BottomSingleRowFragment grid = new BottomSingleRowFragment(gridTabs, activity, this);
                gridPages.add(grid);
            }
        }

        // The adapter constructor draws the first set of dots and sets hasTabs, so
        // indicatorContainer, indicatorParent and theme must already be assigned here.
        pagerAdapter = new GridPagerAdapter(getChildFragmentManager(), gridPages);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The dots are rebuilt from scratch on each page change: 10 dp squares with a 4 dp
                // right margin, filled and in the selected color for the current page, empty and
                // in the icon color for the rest.
                if (gridPages.size() > 1) {
                    indicatorContainer.removeAllViews();
                    if (AppConstants.LAYOUT_TYPE == LayoutType.SINGLE_BOTTOM_SCROLL) {
                        for (int i = 0; i < gridPages.size(); i++) {
                            ImageView dot = new ImageView(activity);
                            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    10, getResources().getDisplayMetrics()));
                            dotParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    4, getResources().getDisplayMetrics());
                            dot.setLayoutParams(dotParams);
                            if (position != i) {
                                dot.setImageResource(R.drawable.empty_circle);
                                dot.setColorFilter(Color.parseColor("#" + theme.getIconcolor()),
                                        PorterDuff.Mode.SRC_ATOP);
                            } else {
                                dot.setImageResource(R.drawable.filled_circle);
                                dot.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()),
                                        PorterDuff.Mode.SRC_ATOP);
                            }
                            indicatorContainer.addView(dot);
                        }
                    }
                    // Every page's grid adapter is notified so that the highlighted cell follows
                    // the shared pageIndex and itemInPage.
                    for (BottomSingleRowFragment fragment : gridPages) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    hasTabs = true;
                } else {
                    // With one page or none, the whole indicator row is hidden.
                    indicatorParent.setVisibility(View.GONE);
                    hasTabs = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicatorContainer.setBackgroundColor(Color.parseColor("#" +
                theme.getBackground_color()));
        return root;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public ViewPager pager;

    /**
     * Index 0 first tells the activity about the first tab; if the first page's grid already has a
     * first cell, the pager moves to page 0, that cell's icon gets the selected color, page and
     * item reset to 0, and the navigation controller's hideMenuIcon runs. Any other index is split
     * into page and slot, for example 12 gives page 2, item 2, and only the pager moves; the
     * activity is not told. tabs.get(0) throws IndexOutOfBoundsException when there are no tabs.
     */
    public void selectTab(int index) {
        if (index == 0) {
            activity.onHomeTabSelected(tabs.get(0));
            BottomBarThemeModel theme = activity.app.getThemeConfig().getBottomBarTheme();
            if (gridPages.size() > 0
                    && gridPages.get(index) != null
                    && gridPages.get(index).gridView != null) {
                View view = gridPages.get(index).gridView.getChildAt(0);
                if (view != null) {
                    pager.setCurrentItem(index, true);
                    ImageView imageView = view
                            .findViewById(R.id.ImageView_tabButton);
                    imageView.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()),
                            PorterDuff.Mode.SRC_ATOP);
                    itemInPage = 0;
                    pageIndex = 0;
                    activity.navigationController.hideMenuIcon();
                }
            } else {
                pager.setCurrentItem(index, true);
            }
        } else {
            pageIndex = index / 5;
            itemInPage = index % 5;
            pager.setCurrentItem(pageIndex, true);
        }
        refreshPages();
    }

    /**
     * Redraws each page's grid so that its highlight matches the static selection.
     */
    private void refreshPages() {
        for (BottomSingleRowFragment fragment :
                gridPages) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares each tab's id as text, ignoring case, with the decimal form of appTabId; the first
     * match notifies the activity and sets page and item from its list position, for example 6
     * gives page 1, item 1. It does not move the pager, and with no match nothing changes.
     */
    public void selectTabById(int appTabId) {
        for (HomeTabData homeTabData :
                tabs) {
            if (homeTabData != null && homeTabData.get_id() != null
                    && homeTabData.get_id().equalsIgnoreCase(appTabId + "")) {
                activity.onHomeTabSelected(homeTabData);
                pageIndex = tabs.indexOf(homeTabData) / 5;
                itemInPage = tabs.indexOf(homeTabData) % 5;
                refreshPages();
                break;
            }
        }
    }

    public boolean isPagerEnabled() {
        return hasTabs;
    }

    /**
     * Holds the same list object as the fragment, so replacing an entry in instantiateItem also
     * updates the fragment's gridPages.
     */
    private class GridPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BottomSingleRowFragment> gridPages;

        public GridPagerAdapter(FragmentManager fm, ArrayList<BottomSingleRowFragment> gridPages) {
            super(fm);
            this.gridPages = gridPages;
            // Builds the first set of dots with the first page filled, matching the pager's
            // starting position.
            if (gridPages.size() > 1) {
                for (int i = 0; i < gridPages.size(); i++) {
                    ImageView dot = new ImageView(activity);
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics()));
                    dotParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            4, getResources().getDisplayMetrics());
                    dot.setLayoutParams(dotParams);
                    if (i > 0) {
                        dot.setImageResource(R.drawable.empty_circle);
                        dot.setColorFilter(Color.parseColor("#" +
                                        theme.getIconcolor()),
                                PorterDuff.Mode.SRC_ATOP);
                    } else {
                        dot.setImageResource(R.drawable.filled_circle);
                        dot.setColorFilter(
                                Color.parseColor("#" +
                                        theme.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    }
                    indicatorContainer.addView(dot);
                }
                hasTabs = true;
            } else {
                hasTabs = false;
                indicatorParent.setVisibility(View.GONE);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return gridPages.get(position);
        }

        @Override
        public int getCount() {
            return gridPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object ret = super.instantiateItem(container, position);
            // After a configuration change the child fragment manager hands back the page it
            // restored, which has no tabs; it takes those of the page built in onCreateView.
            if (ret != gridPages.get(position)) {
                ((BottomSingleRowFragment) ret).takeTabsOf(gridPages.get(position));
                gridPages.set(position, (BottomSingleRowFragment) ret);
            }
            return ret;
        }

    }
}
