/*
 * Shows the VIP section as a tabbed pager whose tab strip is coloured from the host activity and a
 * stored top-bar theme. onCreate reads colours and settings and builds the pager adapter.
 * onCreateView inflates the layout and calls setupTabs, which loads the theme, wires the ViewPager
 * to the TabLayout and applies colours. The inner adapter decides which tabs exist once, from the
 * offer lists VipApiService returns, and creates a VipOffersFragment for each page.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.ui.NavigationUICommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipDashboardFragment extends TopBarScreen {

    private static String LOG_TAG = "g";
    private TopBarThemeModel topBarTheme;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private VipPagerAdapter pagerAdapter;
    private boolean isAuthViaDigit = false;
    private HomeTabData tabData;
    private int backgroundColor, indicatorColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colours are read once here; applyColors uses backgroundColor for the tab strip and
        // indicatorColor for both the selected tab text and the indicator.
        backgroundColor = mActivity.getBackgroundColor();
        indicatorColor = mActivity.getTextColor();

        // The adapter is built in onCreate so it exists before onCreateView calls setupTabs, and
        // its tab list is fixed at this moment; the child fragment manager keeps the page
        // fragments nested inside this fragment.
        pagerAdapter = new VipPagerAdapter(getChildFragmentManager());

        isAuthViaDigit = mActivity.getMobAppSettings().isAuthViaDigit();

        // Without arguments, tabData stays null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup aContainer,
                             Bundle savedInstanceState) {
        rootView = mInflater.inflate(R.layout.frag_vip_dashboard, null);
        setupTabs();
        return rootView;
    }

    private void setupTabs() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // If reading or parsing the stored theme throws, the exception is only printed and
            // topBarTheme stays null, so applyColors leaves the tab text colours unchanged.
            topBarTheme = app.getJsonParsingData().getTopBarTheme(
                    new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_vip_dashboard);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_vip_dashboard);
        // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from the
        // adapter's page titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        applyColors();
    }

    private void applyColors() {
        // Unselected tab text uses the top bar text color with reduced alpha
        if (topBarTheme != null) {
            // Example: a theme text colour of FFFFFF becomes #7EFFFFFF, alpha 0x7E = 126 of 255,
            // about half opacity; selected tab text uses indicatorColor instead.
            tabLayout.setTabTextColors(Color.parseColor("#7E" + topBarTheme.getText_color()), indicatorColor);
        }
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        // Hiding after the base call leaves the top bar hidden on this screen.
        mActivity.navigationController.hideTopBar();
    }

    /**
     * Tabs are added in a fixed order: PRIVILEGES when standard offers exist, then DISCOUNTS when
     * premium offers exist; if both lists are empty the pager has no pages. Example: only premium
     * offers gives a single tab, so position 0 is DISCOUNTS and getItem returns a TYPE_SECONDARY
     * page.
     */
    class VipPagerAdapter extends FragmentPagerAdapter {
        private final List<String> titles = new ArrayList<>();

        public VipPagerAdapter(FragmentManager fm) {
            super(fm);
            if (VipApiService.getStandardOffers().size() > 0) {
                titles.add("PRIVILEGES");
            }
            if (VipApiService.getPremiumOffers().size() > 0) {
                titles.add("DISCOUNTS");
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The title stored at the position picks the page type, so page positions follow the
            // order in which titles were added.
            String title = titles.get(position);
            Fragment fragment = null;
            if (title.equalsIgnoreCase("PRIVILEGES")) {
                fragment = new VipOffersFragment(VipOffersFragment.TYPE_PRIMARY);
            } else if (title.equalsIgnoreCase("DISCOUNTS")) {
                fragment = new VipOffersFragment(VipOffersFragment.TYPE_SECONDARY);
            }
            Bundle bundle = new Bundle();
            // Each page gets a not-navigable NavigationUICommand in its arguments.
            bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createNotNavigable());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
