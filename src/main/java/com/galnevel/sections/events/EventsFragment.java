/*
 * Shows an event listing as a pager of one or two event list pages, optionally filtered by an
 * outlet location chosen in a picker dialog. onCreateView builds the pager and its adapter, and
 * the app settings decide whether a past-events tab exists; onViewCreated wires the location bar
 * only when location-based events are enabled. A chosen location arrives through onResult, which
 * stores it in the LocationDataModel field and installs a new pager adapter; the clear button
 * nulls that field and installs another. Each page reads the field only when the adapter builds
 * it, so a filter change takes effect only through a fresh adapter.
 */
package com.galnevel.sections.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.wallet.dialog.ResultCallback;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class EventsFragment extends TopBarScreen implements ResultCallback {

    private ViewPager viewPager;
    private EventsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView locationText;
    private LocationPickerDialog locationDialog;
    private ImageView clearFilterButton;
    /**
     * Currently chosen location filter, or null for all events; the adapter passes its id to each
     * page it builds, and 0 when it is null.
     */
    LocationDataModel LocationDataModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.events_base_fragment, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.eventPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.eventPagerTab);
        locationText = (TextView) rootView.findViewById(R.id.tvLocation);
        clearFilterButton = (ImageView) rootView.findViewById(R.id.ivClearFilter);
        // With past events hidden the adapter has a single page, so the tab strip is hidden
        // instead of being linked to the pager.
        if (!mActivity.getMobAppSettings().isShowPastEvent()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setupWithViewPager(viewPager);
        }
        // The third argument is true when past events are hidden, which gives a one-page adapter;
        // the fragment's arguments are copied into every page's bundle.
        pagerAdapter = new EventsPagerAdapter(getChildFragmentManager(), getArguments(), !mActivity.getMobAppSettings().isShowPastEvent());
        viewPager.setAdapter(pagerAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout eventFrame = rootView.findViewById(R.id.locationViewParent);
        if (app.getMobAppSettings().isLocationBasedEvents()) {
            eventFrame.setVisibility(View.VISIBLE);

            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLocationDialog();
                }
            });
            clearFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing resets the label, drops the stored location and installs a new
                    // adapter so every page is rebuilt with location id 0, then hides the clear
                    // button and puts back the drop-down arrow.
                    locationText.setText("All Events");
                    LocationDataModel = null;
                    pagerAdapter = new EventsPagerAdapter(getChildFragmentManager(), getArguments(), !mActivity.getMobAppSettings().isShowPastEvent());
                    viewPager.setAdapter(pagerAdapter);
                    clearFilterButton.setVisibility(View.GONE);
                    locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down_black_24dp), null);
                }
            });
        } else {
            eventFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(Object object) {
        // Only LocationDataModel results are handled; any other object passed to this callback is
        // ignored.
        if (object instanceof LocationDataModel) {
            if (locationDialog != null) {
                // Dismissing with state loss allowed means the call does not throw if the activity
                // state has already been saved.
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            LocationDataModel = (LocationDataModel) object;
            AppLogger.info(TAG, "onLocationSelected: " + LocationDataModel.getName());
            locationText.setText(LocationDataModel.getName());
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // A new adapter makes the pager build its pages again, and each new page
            // picks up the location id just stored.
            pagerAdapter = new EventsPagerAdapter(getChildFragmentManager(), getArguments(), !mActivity.getMobAppSettings().isShowPastEvent());
            viewPager.setAdapter(pagerAdapter);
            // The arrow is removed while a location is chosen; the clear button's handler puts it
            // back.
            locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            clearFilterButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens a picker over all outlet locations with this fragment as its callback and the nearby
     * flag off, though the picker raises that flag itself when the location provider is enabled.
     */
    private void showLocationDialog() {
        ArrayList<LocationDataModel> locations = Utility.getAllAppOutletLocations(mActivity);

        locationDialog = new LocationPickerDialog(this, locations, false);
        // The picker is a framework DialogFragment, so it needs the activity's framework fragment
        // manager rather than this fragment's support manager.
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        // Not cancelable, so it closes only through its close button or through onResult after a
        // pick.
        locationDialog.setCancelable(false);
    }


    /**
     * Builds event list pages on demand: page 0 is upcoming, page 1 past; its arguments and page
     * count are fixed at construction.
     */
    private class EventsPagerAdapter extends FragmentStatePagerAdapter {

        private Bundle arguments;
        private boolean showUpcomingOnly;

        public EventsPagerAdapter(FragmentManager fm, Bundle arguments, boolean showUpcomingOnly) {
            super(fm);
            this.arguments = arguments;
            this.showUpcomingOnly = showUpcomingOnly;
        }

        // Returns the event list page for the given position
        @Override
        public Fragment getItem(int position) {
            // A fresh bundle per page, so pages never share or alter the fragment's own argument
            // bundle.
            Bundle bundle = new Bundle();
            bundle.putAll(arguments);
            // Example: with a chosen location whose id is 7, page 1 is built with (bundle, false,
            // 7); with no location the id is 0.
            return EventListFragment.newInstance(bundle, position == 0, LocationDataModel != null ? LocationDataModel.getId() : 0);
        }

        @Override
        public int getCount() {
            // Only the upcoming page when past events are hidden, otherwise upcoming and past.
            return showUpcomingOnly ? 1 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Upcoming" : "Past";
        }

    }

}
