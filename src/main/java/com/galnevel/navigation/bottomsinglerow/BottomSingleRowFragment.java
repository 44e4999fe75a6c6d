/*
 * Shows one page of the bottom single-row pager as a five-column GridView backed by a
 * BottomSingleRowAdapter. Tapping a cell opens that tab by passing it in a Bundle under
 * "HOME_TAB_DATA" to the HolderActivity's restoreState. A tap is ignored when its page and item
 * match the last opening, which is recorded in static fields of
 * BottomSingleRowPagerWithGridFragment. Pages built with tabs get their adapter at once; pages the
 * system recreates get their tabs, adapter and pager fragment later through takeTabsOf.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BottomSingleRowFragment extends Fragment implements ITypeData {

    public GridView gridView;
    public ArrayList<HomeTabData> tabs;
    public BottomSingleRowAdapter adapter;
    private HolderActivity holderActivity;
    private BottomBarThemeModel themeModel;
    private BottomSingleRowPagerWithGridFragment pagerFragment;

    /**
     * Used when the system recreates the fragment; tabs, adapter and pager fragment are null until
     * the pager's adapter hands them over (takeTabsOf).
     */
    public BottomSingleRowFragment() {
    }

    /**
     * The adapter is built here, before any view exists, so onCreateView only has to attach it.
     */
    public BottomSingleRowFragment(ArrayList<HomeTabData> tabs, Activity activity, BottomSingleRowPagerWithGridFragment fragment) {
        this.tabs = tabs;

        this.pagerFragment = fragment;

        adapter = new BottomSingleRowAdapter(activity, tabs, fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a HolderActivity; onCreateView reads its app and theme.
        holderActivity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bottomBarGridLayout = inflater.inflate(R.layout.bottom_bar_grid_view_layout, container, false);
        themeModel = holderActivity.app.getThemeConfig().getBottomBarTheme();
        gridView = (GridView) bottomBarGridLayout.findViewById(R.id.gridView);
        gridView.setNumColumns(5);
        // The theme stores colours without '#', so it is prefixed before parsing.
        gridView.setBackgroundColor(Color.parseColor("#" + themeModel.getBackground_color()));
        if (holderActivity != null) {
            if (gridView != null) {
                // For a page the system recreated, the adapter is still null here until takeTabsOf
                // supplies it.
                gridView.setAdapter(adapter);
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // A tap opens a tab only when its page or its item differs from the last one
                    // opened. For example, after page 1, item 2 was opened, tapping item 2 on page
                    // 1 again does nothing, but tapping item 3 opens it.
                    if (pagerFragment.getCurrentPage() != BottomSingleRowPagerWithGridFragment.pageIndex)
                        openTab((GridView) arg0, arg1, arg2, arg3);
                    else if (BottomSingleRowPagerWithGridFragment.itemInPage != arg2)
                        openTab((GridView) arg0, arg1, arg2, arg3);
                }
            });

        }

        return bottomBarGridLayout;
    }

    public void openTab(GridView parent, View view, int position, long itemId) {
        // The page and item are recorded before opening, so a repeated tap on this cell is
        // filtered by the check in the click listener.
        BottomSingleRowPagerWithGridFragment.pageIndex = pagerFragment.getCurrentPage();
        BottomSingleRowPagerWithGridFragment.itemInPage = position;
        HomeTabData tab = (HomeTabData) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", tab);
        // The activity's restoreState doubles as the entry point for opening the chosen tab.
        holderActivity.restoreState(bundle);
    }

    /**
     * Gives a page that the system restored the tabs, adapter and pager fragment of the page built
     * in its place.
     */
    void takeTabsOf(BottomSingleRowFragment built) {
        tabs = built.tabs;
        adapter = built.adapter;
        pagerFragment = built.pagerFragment;
        // If the view already exists, the grid is rebound now; otherwise onCreateView picks up the
        // adapter field later.
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public int getType() {
        return 0;
    }

}
