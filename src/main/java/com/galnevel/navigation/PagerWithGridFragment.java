/*
 * Builds the paged tab grid used by the double bottom bar and top double bar layouts. onCreateView
 * reads all tabs from the database, splits them into chunks by AppConstants.LAYOUT_TYPE, wraps
 * each chunk of up to ten tabs in a TabGridFragment page of a ViewPager, and draws one indicator
 * dot per page. The selected tab lives in the static itemIndex and pageIndex, shared with every
 * BottomTabAdapter and TabGridFragment; a flat tab index maps to them as index / 10 and index %
 * 10. Methods that change the selection then notify the affected page adapters so the highlight is
 * repainted.
 */
package com.galnevel.navigation;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.navigation.bottomsinglerow.BottomSingleRowFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PagerWithGridFragment extends TopBarScreen {

    private TabPagerAdapter pagerAdapter;
    public ViewPager pager;
    private LinearLayout indicatorContainer;
    private View rootView;
    private BottomBarThemeModel themeModel;
    private ArrayList<HomeTabData> tabs;
    /**
     * Static, so the selection outlives this fragment and is seen by every instance; itemIndex is
     * the position within a page and pageIndex the pager page.
     */
    public static int itemIndex = 0;
    public static int pageIndex = 0;
    /**
     * onCreateView adds pages to this list only for the double-bar layouts, and the same list
     * object is handed to TabPagerAdapter.
     */
    public List<TabGridFragment> pageFragments;
    public ArrayList<BottomSingleRowFragment> singleRowItems;
    /**
     * Ends up holding the last page built in onCreateView.
     */
    public TabGridFragment currentPageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        rootView = mInflater.inflate(R.layout.bottom_slider_two_rows_bar, null);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.pagerIndicatorContainer);
        if(AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR){//in the top double bar layout, center the indicator at the bottom
            android.widget.RelativeLayout.LayoutParams params =
                    new android.widget.RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorContainer.setLayoutParams(params);
        }
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", mActivity.MODE_PRIVATE);
        themeModel = app.getThemeConfig().getBottomBarTheme();


        // The order of this list defines the flat tab index that setCurrentPositionByTabId splits
        // into page and item.
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        tabs = db.getTableSections().getAllTabs();
        Utility.setTabbottomImage(tabs);

        for(HomeTabData tabData :tabs){
        }
        pageFragments = new ArrayList<TabGridFragment>();
        singleRowItems = new ArrayList<BottomSingleRowFragment>();

        Iterator<HomeTabData> iterator = tabs.iterator();

        // Each pass takes one chunk: up to five tabs for SINGLE_BOTTOM_SCROLL, up to ten for the
        // double-bar layouts and one otherwise; the first next() cannot fail because the loop
        // condition already checked hasNext. Example: 23 tabs in a double-bar layout give chunks
        // of 10, 10 and 3, hence three pages.
        while (iterator.hasNext()) {
            ArrayList<HomeTabData> items = new ArrayList<>();

            if(AppConstants.LAYOUT_TYPE == LayoutType.SINGLE_BOTTOM_SCROLL){
                items.add(iterator.next());
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
            }else if(AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR){
                items.add(iterator.next());
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                    if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                        if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                            if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
                                if (iterator.hasNext()) {
                    items.add(iterator.next());
                }
            }else{
                items.add(iterator.next());
            }
            // Only the double-bar layouts turn chunks into pages; in the other layouts the loop
            // just consumes the tabs.
            if(AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR){

                currentPageFragment = new TabGridFragment(items, mActivity,this);
                pageFragments.add(currentPageFragment);
            }
        }



        // The pager gets an adapter only in the double-bar layouts, and TabPagerAdapter's
        // constructor also draws the starting dots.
        if(AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pageFragments);
            pager.setAdapter(pagerAdapter);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the dots from scratch on each page change: each is a 10 dp square with
                // a 4 dp right margin, the selected page filled with the background color and the
                // others outlined in the icon color.
                indicatorContainer.removeAllViews();
                if(AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
                    for (int i = 0; i < pageFragments.size(); i++) {
                        ImageView img = new ImageView(mActivity);
                        LinearLayout.LayoutParams params = new LinearLayout
                                .LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                getResources().getDisplayMetrics()));
                        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        img.setLayoutParams(params);
                        if (position != i) {
                            img.setImageResource(R.drawable.empty_circle);
                            img.setColorFilter(Color.parseColor("#" + themeModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            img.setImageResource(R.drawable.filled_circle);
                            img.setColorFilter(Color.parseColor("#" + themeModel.getBackground_color()), PorterDuff.Mode.SRC_ATOP);
                        }
                        indicatorContainer.addView(img);
                    }
                    // Notifying the newly shown page makes its BottomTabAdapter re-run getView, so
                    // its highlight matches pageIndex and itemIndex for this page; the size check
                    // keeps get(position) off an empty list.
                    if (pageFragments.size()>0) {
                        pageFragments.get(position).tabAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    /**
     * BottomTabAdapter and TabGridFragment compare this page with pageIndex to decide whether the
     * selection is on screen.
     */
    public int getCurrentPosition(){
        return pager.getCurrentItem();
    }

    public void setCurrentPosition(int position){

        // Index 0 paints the first cell of page 0 directly when that view already exists, then
        // hides the navigator bar; if the grid or its first child is not available yet, it only
        // records the selection and switches page, so the adapter paints it from the indices on
        // its next getView.
        if(position==0){
            BottomBarThemeModel themeModel = app.getThemeConfig().getBottomBarTheme();

            GridView myGrid= null;
            View gridChild=null;
            if(pageFragments.size()>0 && pageFragments.get(position)!=null
                    && pageFragments.get(position).gridView!=null)
            {
                myGrid= pageFragments.get(position).gridView ;
                gridChild = myGrid.getChildAt(0);
            }
            if(gridChild!=null) {
                pager.setCurrentItem(position, true);
                gridChild.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor("#" + themeModel.getSelectediconcolor()), 0, 0));
                PagerWithGridFragment.itemIndex = 0;
                PagerWithGridFragment.pageIndex = position;
                if (pageFragments.size()>0) {
                    pageFragments.get(position).tabAdapter.notifyDataSetChanged();
                }
                mActivity.navigationController.hideNavigatorBar();
            }
            else
            {
                PagerWithGridFragment.itemIndex = 0;
                PagerWithGridFragment.pageIndex = position;
                pager.setCurrentItem(position,true);
            }
        }
        else
        {
            // Example: index 14 gives page 1, item 4.
            int finalPageIndex = position / 10;
            int finalItemIndex = position % 10;
            pageIndex = finalPageIndex;
            itemIndex = finalItemIndex;
            // When the pager is already on the target page, setCurrentItem does not fire
            // onPageSelected, so the page adapter is notified here instead; the bound check skips
            // a page index beyond the built pages.
            boolean samePage = pager.getCurrentItem() == finalPageIndex;
            pager.setCurrentItem(finalPageIndex,true);
            if (samePage && finalPageIndex < pageFragments.size()) {
                pageFragments.get(finalPageIndex).tabAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Finds the first tab whose _id equals tabId as a decimal string, ignoring case, and records
     * its page and item with the same / 10 and % 10 split; it repaints every adapter but does not
     * move the pager. If no tab matches, the selection stays as it was.
     */
    public void setCurrentPositionByTabId(int tabId){
        for(int i=0;i<tabs.size();i++){

            HomeTabData tabData = tabs.get(i);
            if(tabData.get_id()!=null && tabData.get_id().equalsIgnoreCase(""+tabId)){
                int finalPageIndex = i / 10;
                int finalItemIndex = i % 10;
                pageIndex = finalPageIndex;
                itemIndex = finalItemIndex;

                notifyAllTabAdapters();
                return;
            }
            // Logged once for each tab checked before a match.
            AppLogger.info(TAG,"setCurrentPositionByTabId: ");
        }
    }

    /**
     * Repaints every single-row and grid adapter, since the new selection may lie on a page other
     * than the shown one and the old highlight must be cleared wherever it was.
     */
    private void notifyAllTabAdapters(){
        for(BottomSingleRowFragment fragment:singleRowItems){
            fragment.adapter.notifyDataSetChanged();
        }
        for(TabGridFragment fragment:pageFragments){
            fragment.tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves the pre-built TabGridFragment pages in list order. Its constructor draws the starting
     * dots with page 0 filled, because onPageSelected does not fire for the pager's first page.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<TabGridFragment> pageFragments;

        public TabPagerAdapter(FragmentManager fm, List<TabGridFragment> pageFragments){
            super(fm);
            this.pageFragments = pageFragments;

            // Iterates the outer field, which is the same list passed in as pageFragments.
            for (int i = 0; i < PagerWithGridFragment.this.pageFragments.size(); i++) {
                ImageView img = new ImageView(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics()));
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                img.setLayoutParams(params);
                if (i > 0) {
                    img.setImageResource(R.drawable.empty_circle);
                    img.setColorFilter(Color.parseColor("#" + themeModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    img.setImageResource(R.drawable.filled_circle);
                    img.setColorFilter(Color.parseColor("#" + themeModel.getBackground_color()), PorterDuff.Mode.SRC_ATOP);
                }
                indicatorContainer.addView(img);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }
    }


}
