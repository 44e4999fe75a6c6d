/*
 * Shows wallet history as four swipeable tabs, each page a WalletHistoryFragment built for one
 * history type. onCreate reads the host colors and creates the pager adapter before any view
 * exists. initViews then loads the saved theme, links adapter, pager and tabs, and colors the tab
 * strip.
 */
package com.galnevel.sections.wallet.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletHistoryFragment2 extends TopBarScreen {

    private int accentColor, backgroundColor;
    private TopBarThemeModel theme;
    private HistoryPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backgroundColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getTextColor();

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());

        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_history), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_main, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        SharedPreferences pref = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Saved app data is kept as JSON under the key "all". If that value is absent, the
            // JSONObject constructor throws, and the catch leaves theme null, which applyTabColors
            // treats as having no theme.
            theme = app.getJsonParsingData().getTopBarTheme(new JSONObject(pref.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager) view.findViewById(R.id.history_pager);
        // With four pages, a limit of 3 keeps every page loaded from any position. For example,
        // from page 0 pages 1 to 3 stay alive, so switching tabs never rebuilds a list.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) view.findViewById(R.id.history_tabs);


        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes one tab per page title, so the adapter must be set first.
        // Colors come after so they reach the tabs that were just created.
        tabLayout.setupWithViewPager(viewPager);
        applyTabColors();
    }

    private void applyTabColors() {
        // Unselected text uses the theme text color string behind the "#7E" prefix, and selected
        // text uses accentColor. Without a theme, only the background and indicator change.
        if (theme != null)
            tabLayout.setTabTextColors(Color.parseColor("#7E" + theme.getText_color()), accentColor);
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(accentColor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    static class HistoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * These titles are both the tab labels and the keys that getItem maps to lowercase history
         * types, so their order fixes the tab order.
         */
        private final List<String> titles = new ArrayList<>();

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.add("ALL");
            titles.add("ADDED");
            titles.add("USED");
            titles.add("UNUSED");
        }

        @Override
        public Fragment getItem(int position) {
            // This is called only when no fragment exists yet for the position. For example,
            // position 2 gives "USED", which builds a list with "used".
            String type = titles.get(position);
            if (type.equalsIgnoreCase("ALL"))
                return WalletHistoryFragment.newInstance("all");
            else if (type.equalsIgnoreCase("ADDED"))
                return WalletHistoryFragment.newInstance("added");
            else if (type.equalsIgnoreCase("USED"))
                return WalletHistoryFragment.newInstance("used");
            else if (type.equalsIgnoreCase("UNUSED"))
                return WalletHistoryFragment.newInstance("unused");
            else return null;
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
