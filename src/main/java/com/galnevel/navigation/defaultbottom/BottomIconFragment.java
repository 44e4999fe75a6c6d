/*
 * Hosts the default bottom icon strip in a five-column RecyclerView backed by a BottomIconAdapter,
 * with section tabs received through fragment arguments. It is also the adapter's tap listener. A
 * tapped tab that differs from the activity's current tab is selected, redrawn and opened by a
 * message to the activity's handler, while the "More" placeholder is forwarded to the outer
 * listener set through setListener. onCreateView also puts a background image in place and paints
 * the strip with the bottom bar theme colour.
 */
package com.galnevel.navigation.defaultbottom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.contract.StateRestorer;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the bottom icon strip; shows up to five section tabs, or four plus a "More" entry when
 * there are more than five.
 */
public class BottomIconFragment extends Fragment implements StateRestorer {

    private RecyclerView iconRecycler;
    private BottomIconAdapter adapter;
    private List<HomeTabData> sectionTabs;
    private HolderActivity holderActivity;
    /**
     * Receives taps on the "More" entry; while it is null those taps are dropped.
     */
    private StateRestorer listener;
    /**
     * Only ever set to false.
     */
    private boolean partialShown = false;

    public void setListener(StateRestorer listener) {
        this.listener = listener;
    }

    public BottomIconFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView needs sectionTabs, so the fragment must be created through newInstance.
        if (getArguments() != null) {
            sectionTabs = getArguments().getParcelableArrayList("SECTION_LIST");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        holderActivity = (HolderActivity) context;
    }

    public static BottomIconFragment newInstance(ArrayList<HomeTabData> sectionSet) {

        // The list is stored in the arguments, so a fragment the system recreates gets the same
        // tabs back.
        Bundle args = new Bundle();
        args.putParcelableArrayList("SECTION_LIST", sectionSet);
        BottomIconFragment fragment = new BottomIconFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_original_icon_container, container, false);
        iconRecycler = (RecyclerView) view.findViewById(R.id.bottomStrip);

        // The background is keyed by the id of the tab HomeTabNavigator returns for 1000, which
        // must exist here.
        HomeTabData homeTabData = HomeTabNavigator.getTabDataById(1000);
        ((HolderActivity) getActivity()).setBackgroundImage(homeTabData.get_id(), (ImageView) view.findViewById(R.id.im_background));


        // Five columns, matching the largest number of cells the strip builds below.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        iconRecycler.setLayoutManager(manager);
        adapter = new BottomIconAdapter(holderActivity);
        adapter.setTabListener(this);
        List<HomeTabData> list = new ArrayList<>();
        // Takes all tabs when there are exactly five, otherwise at most the first four.
        for (int i = 0; i < (sectionTabs.size() == 5 ? 5 : 4) && i < sectionTabs.size(); i++) {
            list.add(sectionTabs.get(i));
        }

        // "More" is added only with four tabs and over five in total; with exactly five all five
        // are shown and no "More" appears, e.g. 5 tabs show 5, 7 tabs show 4 plus "More".
        if (list.size() == 4 && sectionTabs.size() > 5) {
            // The placeholder has no id, so a tap on it fails the id check in restoreState and
            // reaches the "More" branch; the adapter gives it its icon and title.
            HomeTabData specTab = new HomeTabData();
            specTab.setFeatureId("1000");
            specTab.setTabCustomName("");
            list.add(4, specTab);
            AppLogger.info("BottomSheetIconCont", "onCreateView: more if added" + list.size() + " : " + sectionTabs.size());
        } else {
            AppLogger.info("BottomSheetIconCont", "onCreateView: more else added" + list.size() + " : " + sectionTabs.size());
        }

        // Tabs are set before the adapter is attached, so the first layout already sees them.
        adapter.setTabs(list);
        iconRecycler.setAdapter(adapter);

        iconRecycler.setBackgroundColor(Color.parseColor("#" + holderActivity.app.getThemeConfig().getBottomBarTheme().getBackground_color()));
        return view;
    }

    /**
     * Only logs and resets the flag; the strip itself is left unchanged.
     */
    public void showPartialIcons() {
        AppLogger.info("BottomSheetIconCont", "showParitialIconView: ");
        partialShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void selectFirstTab() {
        // Unlike selectTab, there is no null check here, so this needs onCreateView to have run
        // first.
        adapter.selectFirstTab();
    }

    public void selectTab(int tabId) {
        AppLogger.error("BottomSheetIconCont", "Selected TAB: " + tabId);
        if (adapter != null) {
            adapter.selectTabById(tabId);
        }
    }


    /**
     * The tab is marked to clear the stack and sent as an open-section command that also shows the
     * menu icon. The fragment must be attached, because the handler is taken from its activity.
     */
    private void sendTabMessage(HomeTabData tab) {
        final HolderActivity activity = (HolderActivity) getActivity();

        tab.setClearStack(true);

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        message.obj = new UiCommandBuilder().showMenuIcon().setHomeTabData(tab).getBundle();
        activity.handler.sendMessage(message);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        HomeTabData tab = savedInstanceState.getParcelable("HOME_TAB_DATA");


        // A tab is opened only when it and the current tab both have ids and those ids differ. For
        // example, with "3" current, tapping "7" selects it, redraws the strip and opens it, while
        // tapping "3" again does nothing. The id must be numeric for parseInt.
        if (tab.get_id() != null && ((HolderActivity) getActivity()).getHomeTabData().get_id() != null &&
                !((HolderActivity) getActivity()).getHomeTabData().get_id().equals(tab.get_id())) {
            ((HolderActivity) getActivity()).onHomeTabSelected(tab);
            selectTab(Integer.parseInt(tab.get_id()));
            sendTabMessage(tab);
        } else if (tab.getFeatureId().equalsIgnoreCase("1000")) {
            if (listener != null) {
                listener.restoreState(savedInstanceState);
            }
        }
    }

}
