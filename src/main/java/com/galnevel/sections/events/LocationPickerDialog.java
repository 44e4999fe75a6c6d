/*
 * Shows a dialog listing locations to pick from, with a city spinner that filters them and a
 * nearby switch that orders them by distance. onCreate sorts the given locations by name, groups
 * them in a map keyed by trimmed city name plus an all-cities entry, and builds the spinner list
 * with that entry first and the cities after it in case-insensitive order. setupViews then wires
 * the toolbar, the optional add-on view, the nearby row, the switch, the spinner and the list.
 * Each filter change installs a new WalletLocationAdapter that is given the caller's
 * ResultCallback, which is how a pick reaches the caller. The list and the nearby flag survive
 * recreation through the saved state bundle; the callback does not, and onResume closes the dialog
 * when it is missing.
 */
package com.galnevel.sections.events;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.location.SectionType;
import com.galnevel.sections.wallet.dialog.ResultCallback;
import com.galnevel.sections.wallet.dialog.WalletLocationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LocationPickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Keys are trimmed city names plus the all-cities label, which maps to the whole name-sorted
     * list; each city's list keeps name order because the locations are sorted before grouping.
     */
    private HashMap<String, ArrayList<LocationDataModel>> locationsByCity;

    /**
     * Spinner entries; index 0 holds the all-cities label, which both the spinner listener and
     * showNearbyLocations depend on.
     */
    private ArrayList<String> cityNames;
    private ArrayList<LocationDataModel> locations = new ArrayList<>();

    private HolderActivity activity;
    private ResultCallback listener;
    private Toolbar toolbar;
    private int accentColor, backgroundColor;
    private ImageView closeButton;
    private SwitchCompat nearbySwitch;
    private RecyclerView locationsRecycler;
    private AppCompatSpinner citySpinner;
    private WalletLocationAdapter locationsAdapter;
    /**
     * When this is null at setupViews, the add-on container is hidden.
     */
    private View customAddon;
    private LinearLayout customAddonView;
    private RelativeLayout nearbyContainer;
    /**
     * Decides whether the nearby row is shown; it comes from the constructor or saved state and is
     * forced true in onCreate when the device location provider is enabled.
     */
    private boolean nearBy;

    private SectionType section = SectionType.LOYALTY;

    public LocationPickerDialog() {
    }

    /**
     * The callback and list are held only in fields; after system recreation the no-argument
     * constructor runs, the list and flag come back from saved state, and the null callback makes
     * onResume dismiss.
     */
    public LocationPickerDialog(ResultCallback listener, ArrayList<LocationDataModel> locations, boolean nearBy) {
        this.listener = listener;
        this.locations = locations;
        this.nearBy = nearBy;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HolderActivity; onCreate reads the toolbar colours from it, so this
        // assignment has to happen before onCreate.
        this.activity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values replace whatever the constructor set, because a recreated instance only
        // has the no-argument constructor's defaults.
        if (savedInstanceState != null) {
            locations = savedInstanceState.getParcelableArrayList("location");
            nearBy = savedInstanceState.getBoolean("NEAR_BY");
        }
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        backgroundColor = activity.getBackgroundColor();
        accentColor = activity.getTextColor();
        // Collections.sort works in place, so the list passed to the constructor is reordered as
        // well.
        locations = sortByName(locations);
        //Grouped for city wise filtering
        locationsByCity = new HashMap<>();
        locationsByCity.put(getString(R.string.label_all_cities), locations);

        // Example: locations in " Pune" and "Pune" both land under the key "Pune", and each is
        // also in the all-cities list.
        for (int i = 0; i < locations.size(); i++) {
            String city_name = locations.get(i).getCity().trim();
            ArrayList<LocationDataModel> list;
            if (locationsByCity.containsKey(city_name)) {
                list = locationsByCity.get(city_name);
            } else {
                list = new ArrayList<>();
            }
            list.add(locations.get(i));
            locationsByCity.put(city_name, list);
        }

        cityNames = new ArrayList<>();
        //due to filter functionality, make sure this should be at 0 index
        cityNames.add(getString(R.string.label_all_cities));
        // The keys are copied, the all-cities label is removed so it is not sorted with the
        // cities, and the sorted cities go in after index 0; e.g. keys {all-cities, Pune, agra}
        // give [all-cities, agra, Pune].
        ArrayList<String> cityNamesForSort = new ArrayList<>(locationsByCity.keySet());
        if (cityNamesForSort.contains(getString(R.string.label_all_cities)))
            cityNamesForSort.remove(getString(R.string.label_all_cities));
        cityNamesForSort = sortCityNames(cityNamesForSort);
        cityNames.addAll(1, cityNamesForSort);
        super.onCreate(savedInstanceState);
        LocationTracker.getInstance().updateLocation(activity, false);
        //check device locatiobn is enabled or not
        if (LocationTracker.getInstance().isLocationProviderEnabled(activity)) {
            nearBy = true;
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_wallet_locations, null);
        setupViews(v);
        applyColors(v);
        return v;
    }

    private void setupViews(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.dialog_bar);
        closeButton = (ImageView) toolbar.findViewById(R.id.wallet_dialog_close);
        customAddonView = (LinearLayout) v.findViewById(R.id.wallet_dlg_custom_addon_view);
        if (customAddon != null) {
            customAddonView.addView(customAddon);
        } else
            customAddonView.setVisibility(View.GONE);

        // The row is made visible and clickable only when nearBy is true; otherwise it keeps the
        // visibility set in the layout.
        if (nearBy) {
            nearbyContainer = (RelativeLayout) v.findViewById(R.id.wallet_dlg_nearby_cntnr);
            nearbyContainer.setVisibility(View.VISIBLE);
            nearbyContainer.setOnClickListener(this);
        }

        closeButton.setOnClickListener(this);

        nearbySwitch = (SwitchCompat) v.findViewById(R.id.wallet_switch_loc);
        // Switching on shows all locations by distance and switching off shows them by name;
        // either way the spinner goes back to index 0.
        nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    nearbySwitch.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    nearbySwitch.setText("Nearby On");
                    showNearbyLocations();
                } else {
                    nearbySwitch.setTextColor(ContextCompat.getColor(activity, R.color.col_switch_off));
                    nearbySwitch.setText("Nearby Off");
                    showAllLocations();
                }
            }
        });

        citySpinner = (AppCompatSpinner) v.findViewById(R.id.wallet_dialog_loc_spinner);
        setupSpinner();

        setupRecycler(v);
        // Fills the list with the whole name-sorted list before any spinner callback has run.
        showAllLocations();
    }

    private void setupRecycler(View v) {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            // Raw pixel values applied as padding to the whole RecyclerView on every draw, not as
            // offsets for each item.
            int left = 16, right = 16, top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        locationsRecycler = (RecyclerView) v.findViewById(R.id.locations_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        locationsRecycler.setLayoutManager(layoutManager);
        locationsRecycler.addItemDecoration(itemDecoration);
    }

    /**
     * A new adapter is built on every filter change; for all cities the list shown is the
     * locations object itself.
     */
    private void updateAdapter(ArrayList<LocationDataModel> locations) {
        locationsAdapter = new WalletLocationAdapter(activity, locations, listener);
        locationsRecycler.setAdapter(locationsAdapter);
    }

    private void setupSpinner() {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, R.layout.row_simple_spinner_item, cityNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(spinnerAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Example: choosing "Pune" shows only Pune's locations in name order; only the
                // all-cities entry is re-sorted by distance while the switch is on.
                String city_key = cityNames.get(position);
                ArrayList<LocationDataModel> filteredLocation = locationsByCity.get(city_key);
                if (position == 0 && nearbySwitch.isChecked())
                    filteredLocation = sortByDistance(filteredLocation);
                updateAdapter(filteredLocation);
                // This clears the switch's selected state, not its checked state, so nearby mode
                // stays on.
                nearbySwitch.setSelected(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void applyColors(View v) {

        closeButton.setColorFilter(accentColor);

        TextView titleView = (TextView) toolbar.findViewById(R.id.wallet_dialog_title);

        titleView.setTextColor(accentColor);
        toolbar.setBackgroundColor(backgroundColor);

        ViewCompat.setBackgroundTintList(citySpinner, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.oranges_500)));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.wallet_dlg_nearby_cntnr:
                // Toggling the switch runs its change listener, which refreshes the list and the
                // spinner.
                nearbySwitch.setChecked(!nearbySwitch.isChecked());
                break;
            case R.id.wallet_dialog_close:
                dismiss();
                break;
        }
    }

    /**
     * Sort the loyality location by distance
     */
    protected ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> locations) {
        // Sorts a copy, so the name-sorted list and the map's city lists keep their order.
        ArrayList<LocationDataModel> locs = new ArrayList<>();
        locs.addAll(locations);

        Collections.sort(locs, new Comparator<LocationDataModel>() {

            @Override
            public int compare(LocationDataModel lhs, LocationDataModel rhs) {
                return compareByDistance(lhs, rhs);
            }

            private int compareByDistance(LocationDataModel loc1, LocationDataModel loc2) {

                // Ascending device-calculated distance, so the nearest location comes first.
                return Double.valueOf(loc1.getDistanceFromCurLocCalculatedViaDevice2()).compareTo(loc2.getDistanceFromCurLocCalculatedViaDevice2());
            }
        });
        return locs;
    }

    private void showNearbyLocations() {
        updateAdapter(sortByDistance(locations));
        // Moving the spinner to index 0 fires onItemSelected only when the position changes, and
        // that shows the all-cities list in distance order while the switch is on.
        citySpinner.setSelection(0);
    }

    private void showAllLocations() {
        // If the spinner was on another city, setSelection(0) then fires onItemSelected, which
        // installs the all-cities list again.
        updateAdapter(locations);
        citySpinner.setSelection(0);
    }

    /**
     * Sorts the given list in place, ignoring case, and returns the same list.
     */
    private ArrayList<String> sortCityNames(ArrayList<String> cities) {

        Collections.sort(cities, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return compareIgnoreCase(s, t1);
            }

            private int compareIgnoreCase(String s, String t1) {
                return String.CASE_INSENSITIVE_ORDER.compare(s, t1);
            }
        });

        return cities;
    }

    /**
     * Sorts in place by name, ignoring case, and returns the same list object.
     */
    private ArrayList<LocationDataModel> sortByName(ArrayList<LocationDataModel> locations) {

        Collections.sort(locations, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel lhs, LocationDataModel rhs) {
                return compareByName(lhs, rhs);
            }

            private int compareByName(LocationDataModel loc1, LocationDataModel loc2) {
                return String.CASE_INSENSITIVE_ORDER.compare(loc1.getName(), loc2.getName());
            }
        });

        return locations;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the list and the flag are saved; the callback and the colours are rebuilt or lost
        // on recreation.
        outState.putParcelableArrayList("location", locations);
        outState.putBoolean("NEAR_BY", nearBy);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recreated dialog has no callback, so a pick could not be reported; it closes itself
        // with state loss allowed.
        if (listener == null){
            dismissAllowingStateLoss();
        }
    }
}
