/*
 * Builds a tabbed wallet screen whose pages are chosen from the app settings each time the view is
 * created. onCreate reads the tab data from the arguments and makes one pager adapter that lives
 * as long as the fragment. onCreateView sets the buy label, refills the adapter's title list,
 * attaches it to the ViewPager and TabLayout, and applies theme colours. The adapter then creates
 * each page's fragment by matching its title. Activity results are passed down to every child
 * fragment.
 */
package com.galnevel.sections.wallet;

import android.content.Context;
import android.content.Intent;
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
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.util.AppLogger;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.sections.wallet.activities.ActivitiesFragment;
import com.galnevel.sections.wallet.activities.BuyPointsFragment;
import com.galnevel.sections.wallet.activities.PromoCodeFragment;
import com.galnevel.sections.wallet.activities.ReferralFragment;
import com.galnevel.sections.wallet.activities.WalletScanFragment;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletAddPointsFragment extends TopBarScreen {

    /**
     * Not final: onCreateView rewrites it, for example "Coins" becomes "Buy Coins". getItem
     * compares titles against its current value, so it must be set before the tabs are built and
     * matched.
     */
    private static String buyPointsLabel ="Buy Points";
    /**
     * Fixed once at class load from the BNFT flag.
     */
    private static final String referAppLabel = AppConstants.BNFT ? "Refer App" : "Refer n Earn";
    private AddPointPagerAdapter pagerAdapter;
    private HomeTabData homeTabData;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int backgroundColor;
    private int indicatorColor;
    private TopBarThemeModel topBarTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        backgroundColor = mActivity.getBackgroundColor();
        indicatorColor = mActivity.getAccentColor2();
        // Created once here, but populateTabs fills its titles later on each view creation.
        pagerAdapter = new AddPointPagerAdapter(getChildFragmentManager(),homeTabData);
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_add), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_add_point, container, false);
        // Must run before setupViewPager, because populateTabs adds this label as a tab title.
        buyPointsLabel = "Buy " + mActivity.getMobAppSettings().getWalletPointsLabel();
        setupViewPager();
        applyThemeColors();
        return rootView;
    }

    private void setupViewPager() {
        //getting top bar theme
        SharedPreferences preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Any exception while reading or parsing the stored "all" JSON is only printed, so
            // topBarTheme keeps its earlier value, which is null the first time. applyThemeColors
            // then skips setting the text colours.
            JSONObject object = new JSONObject(preferences.getString("all", null));
            topBarTheme = app.getJsonParsingData().getTopBarTheme(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_add_points);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_add_points);
        viewPager.setAdapter(populateTabs(pagerAdapter));
        tabLayout.setupWithViewPager(viewPager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void applyThemeColors() {
        if (topBarTheme != null)
            tabLayout.setTabTextColors(Color.parseColor("#7E" + topBarTheme.getText_color()), indicatorColor);
        tabLayout.setBackgroundColor(backgroundColor);
        rootView.findViewById(R.id.add_point_filler).setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    /**
     * Adds tabs in this fixed order, each only if its condition holds: buy, scan, referral (only
     * when logged in), promo codes, activities.
     */
    private AddPointPagerAdapter populateTabs(AddPointPagerAdapter pagerAdapter) {
        boolean hasActivities = false;
        // "31" is the tab id of the wallet section
        HomeTabData homeTabData = GalneVelDatabase.getInstance().getTableSections().getTabByFeatureId("31");
        List<?> walletActivities = null;
        if (homeTabData != null) {
            walletActivities = WalletPointsManager.getActivities(app, homeTabData.get_id());
            // The Activities tab appears only when the wallet section has at least one activity
            // and the setting does not hide point activity.
            if (walletActivities.size() > 0 && !mActivity.getMobAppSettings().isHidePointActivity())
                hasActivities = true;
        }
        boolean hasPromoCodes = mActivity.getMobAppSettings().isShowPromoCode();
        // The adapter outlives the view, so clearing first stops a recreated view from adding
        // every tab a second time.
        pagerAdapter.clearTabs();
        if(mActivity.getMobAppSettings().isBuyPointEnabled())
            pagerAdapter.addTab(buyPointsLabel);
        if(mActivity.getMobAppSettings().isEnableLoyaltyQrScanFeature())
            pagerAdapter.addTab("Scan QR Code");
        if (mActivity.getMobAppSettings().is_referral_required() && mActivity.isUserLoggedIn())
            pagerAdapter.addTab(referAppLabel);
        if (hasPromoCodes)
            pagerAdapter.addTab("Promo Codes");
        if (hasActivities)
            pagerAdapter.addTab("Activities");
        return pagerAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every non-null child fragment of the pager before the fragment's
        // own handling in super.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        AppLogger.warn(this.getClass().getName(), "onActivityResult: called");
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static class AddPointPagerAdapter extends FragmentPagerAdapter {

        private List<String> tabTitles = new ArrayList<>();
        private HomeTabData homeTabData;

        public AddPointPagerAdapter(FragmentManager fm, HomeTabData homeTabData) {
            super(fm);
            try {
                // Keeps the result of clone() rather than the passed object. If cloning throws,
                // the field stays null, and null is what every page then receives.
                this.homeTabData = homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            AppLogger.info(BaseFragment.TAG, "AddPointViewPagerAdapter: " + this.homeTabData);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            // Pages are chosen by title text, so each title must match exactly one branch below.
            String tabName = tabTitles.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            // Case-insensitive match against the label as it stands now.
            if (tabName.equalsIgnoreCase(buyPointsLabel)) {
                fragment = new BuyPointsFragment();
            }
            else if (tabName.equalsIgnoreCase("Promo Codes")) {
                fragment = new PromoCodeFragment();
            }
            else if (tabName.equalsIgnoreCase(referAppLabel)) {
                fragment = new ReferralFragment();
                bundle.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
            }
            else if (tabName.equalsIgnoreCase("Activities")) {
                fragment = new ActivitiesFragment();
                // open the database and pass the wallet section's data instead
                GalneVelDatabase.getInstance().open();
                bundle.putParcelable("HOME_TAB_DATA", GalneVelDatabase.
                        getInstance().getTableSections().getTabByFeatureId("31"));
            }
            else if (tabName.equalsIgnoreCase("Scan QR Code")) {
                fragment = new WalletScanFragment();
            }
            // A title that matched no branch leaves fragment null, and null is returned.
            if(fragment!=null)
                fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the title list, so populateTabs must fill it before the
            // adapter is set on the ViewPager.
            return tabTitles.size();
        }

        public void addTab(String tabTitle) {
            tabTitles.add(tabTitle);
        }

        public void clearTabs() {
            tabTitles.clear();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Shows the same string that getItem uses to pick the page.
            return tabTitles.get(pos);
        }
    }
}
