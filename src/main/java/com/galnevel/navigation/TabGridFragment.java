/*
 * One page of the tab grid: a GridView bound to a BottomTabAdapter over up to ten tabs, created by
 * PagerWithGridFragment. A click on a cell either closes the navigator bar, when that cell is
 * already the selected one, or selects it: it updates PagerWithGridFragment's static indices,
 * hands the tab to the HolderActivity through a bundle and makes the adapter repaint.
 */
package com.galnevel.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TabGridFragment extends Fragment implements ITypeData {

    public BottomTabAdapter tabAdapter;
    private Activity activity;
    public GridView gridView;
    PagerWithGridFragment parentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The adapter is built here, so tabAdapter exists before the view does and the parent can
     * notify it at any time; the activity must be a HolderActivity because click handling casts
     * it.
     */
    public TabGridFragment(ArrayList<HomeTabData> items, Activity activity,PagerWithGridFragment parentPager) {
        this.activity = activity;
        this.parentFragment = parentPager;
        tabAdapter = new BottomTabAdapter(activity, items,parentPager);
    }

    /**
     * Leaves activity and adapter null, so onCreateView attaches no adapter or click listener.
     */
    public TabGridFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_bar_grid_view_layout, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        if (activity != null) {
            if (gridView != null) {
                gridView.setAdapter(tabAdapter);
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    handleItemClick((GridView)parent,view,position,id);
                }
            });
        }

        return rootView;
    }

    public void handleItemClick(GridView parent, View view, int position, long id){


        // The stored selection is compared with the parent pager's current page, not with a page
        // number kept by this fragment.
        if (parentFragment.getCurrentPosition() == PagerWithGridFragment.pageIndex && position == PagerWithGridFragment.itemIndex) {
            //close the navigation bar if the same item was clicked again
            ((HolderActivity) activity).navigationController.hideNavigatorBar();
        } else {
            PagerWithGridFragment.pageIndex = parentFragment.getCurrentPosition();
            PagerWithGridFragment.itemIndex = position;
            // The item comes from the adapter's list and reaches HolderActivity.restoreState as a
            // parcelable under the key HOME_TAB_DATA.
            HomeTabData tabData = (HomeTabData) parent.getItemAtPosition(position);
            Bundle tabBundle = new Bundle();
            tabBundle.putParcelable("HOME_TAB_DATA", tabData);
            ((HolderActivity) activity).restoreState(tabBundle);

            //set force rebind to true so that the clicked position will reflect the correct colors
            ((BottomTabAdapter) parent.getAdapter()).forceRebind = true;
            ((BottomTabAdapter) parent.getAdapter()).notifyDataSetChanged();

        }
    }

    @Override
    public int getType() {
        return 0;
    }
}
