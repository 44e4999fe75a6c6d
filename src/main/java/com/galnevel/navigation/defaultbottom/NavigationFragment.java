/*
 * Shows the "More" screen: a TopBarScreen that lists every navigation manager tab in a grid
 * through a HomeTabGridAdapter. Tapping a cell passes that tab to the activity's restoreState
 * under "HOME_TAB_DATA". The tab it stands for comes from saved state first, then from the
 * arguments, then falls back to the tab with id 1000, and its id picks the background image.
 */
package com.galnevel.navigation.defaultbottom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.ui.adapters.HomeTabGridAdapter;

public class NavigationFragment extends TopBarScreen {
    private HomeTabData homeTab;
    private MoreScreenThemeModel themeModel;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get arguments
        Bundle bundle = getArguments();
        // Check saved instance state
        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments.
            homeTab = savedInstanceState.getParcelable("hometab_local");
        } else {
            if (bundle != null) {
                homeTab = bundle.getParcelable("HOME_TAB_DATA");
            }
        }
        // In case of nulls
        if (homeTab == null) {
            // The fallback makes homeTab non-null whenever the lookup for 1000 finds a tab.
            homeTab = HomeTabNavigator.getTabDataById(1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (homeTab != null)
            mActivity.setBackgroundImage(homeTab.get_id());
        rootView = inflater.inflate(R.layout.child_activity, null, false);
        setupTabGrid();
        return rootView;
    }

    private void setupTabGrid() {
        GridView gridView = (GridView) rootView.findViewById(R.id.ViewPager_moreTabs);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        themeModel = app.getThemeConfig().getMoreScreenTheme();
        // The adapter and the click handler both read getTabs(), so positions line up only while
        // that list stays unchanged.
        gridView.setAdapter(new HomeTabGridAdapter(mActivity, app.getNavigationManager().getTabs(), themeModel));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab is looked up again at click time by grid position, rather than taken
                // from the adapter.
                HomeTabData tab = app.getNavigationManager().getTabs().get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA", tab);
                mActivity.restoreState(bundle);
            }
        });
    }
}
