/*
 * Shows leaderboards as four tabs (daily, weekly, monthly and all time), each page a
 * LeaderboardListFragment created for one period key. onCreate reads the host colors and logs the
 * screen event. onCreateView inflates the layout, and initViews colors the filler, builds the
 * pager, links the tabs and applies the theme. setupPager creates the pages up front and hands
 * them to the adapter, which keeps fragments and titles in two lists indexed together.
 */
package com.galnevel.sections.wallet.leaderboard;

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

public class LeaderboardFragment extends TopBarScreen {

    private int primaryColor, accentColor;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LeaderboardPagerAdapter pagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These colors are read once, before any view exists. primaryColor fills the filler and
        // the tab strip, and accentColor marks the selected tab text and the indicator.
        primaryColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getTextColor();

        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_leaderboard), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_main, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.leaderboard_filler).setBackgroundColor(primaryColor);
        viewPager = (ViewPager) view.findViewById(R.id.leaderboard_pager);
        // The pager must have its adapter before setupTabs runs, because setupWithViewPager makes
        // one tab per page title taken from the adapter.
        setupPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.leaderboard_tabs);
        setupTabs();
        applyTheme();
    }

    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the index of the chosen tab; unselecting and reselecting need
                // no action.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void applyTheme() {
        SharedPreferences pref = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        TopBarThemeModel theme = null;
        try {
            // Saved app data lives under the key "all". A missing value makes the JSONObject
            // constructor throw, the catch leaves theme null, and the tab text colors stay
            // unchanged.
            theme = app.getJsonParsingData().getTopBarTheme(new JSONObject(pref.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (theme != null)
            tabLayout.setTabTextColors(Color.parseColor("#7E" + theme.getText_color()), accentColor);
        tabLayout.setBackgroundColor(primaryColor);
        tabLayout.setSelectedTabIndicatorColor(accentColor);
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new LeaderboardFragment.LeaderboardPagerAdapter(getChildFragmentManager());

        pagerAdapter.addFragment(LeaderboardListFragment.newInstance("DAILY"), "DAILY");
        pagerAdapter.addFragment(LeaderboardListFragment.newInstance("WEEKLY"), "WEEKLY");
        pagerAdapter.addFragment(LeaderboardListFragment.newInstance("MONTHLY"), "MONTHLY");
        // The last page passes "ALL" to its list but shows "ALL TIME" as its tab label, so the key
        // and the title need not match.
        pagerAdapter.addFragment(LeaderboardListFragment.newInstance("ALL"), "ALL TIME");

        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page loaded from any tab. For example, from
        // DAILY the other three stay alive, so switching tabs never rebuilds a list.
        viewPager.setOffscreenPageLimit(3);

    }

    private static class LeaderboardPagerAdapter extends FragmentPagerAdapter {

        /**
         * Index i in fragments and in titles always describes the same page. addFragment is the
         * only method that grows either list, and it adds to both.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public LeaderboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupPager. FragmentPagerAdapter asks for it only when
            // the child manager holds no fragment for this position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
