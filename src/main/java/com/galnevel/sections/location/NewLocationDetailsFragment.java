/*
 * Reads the location and tab from the arguments in onCreate and builds everything in onCreateView.
 * That covers the text views, buttons whose visibility follows whether a phone and e-mail are set,
 * and the embedded map, which is set up asynchronously once it is ready. addressOf and positionOf
 * turn the model's fields into the shown address and into the coordinates used by both the map and
 * the route. onClick builds the dial, mail or directions intent from the same model, and
 * onDestroyView removes the map fragment.
 */
package com.galnevel.sections.location;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The location section in the new UI when the app has a single location ("LOCATION_DATA_MODEL"):
 * name, branch, address, phone and e-mail over a map of the place. The buttons dial, write an
 * e-mail and open directions in the maps app, from the last known position when there is one.
 */
public class NewLocationDetailsFragment extends TopBarScreen implements View.OnClickListener {
    private LocationDataModel location;
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            location = b.getParcelable("LOCATION_DATA_MODEL");
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_new_location_details, container, false);
        // Both arguments are read here without null checks, so the screen needs HOME_TAB_DATA and
        // LOCATION_DATA_MODEL in its arguments.
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        mActivity.navigationController.setTitle(homeTabData.getTabCustomName());

        ((TextView) rootView.findViewById(R.id.tvLocationName)).setText(location.getName());
        TextView branchView = (TextView) rootView.findViewById(R.id.tvLocationBranch);
        branchView.setText(location.getBranch());
        branchView.setVisibility(TextUtils.isEmpty(location.getBranch()) ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tvLocationAddress)).setText(addressOf(location));

        TextView phoneView = (TextView) rootView.findViewById(R.id.tvLocationPhone);
        phoneView.setText(location.getPhone());
        boolean hasPhone = !TextUtils.isEmpty(location.getPhone());
        phoneView.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        // The call button hides together with the phone text, so the call branch of onClick only
        // runs when a phone is set; the e-mail pair below works the same way.
        rootView.findViewById(R.id.btnLocationCall).setVisibility(hasPhone ? View.VISIBLE : View.GONE);

        TextView emailView = (TextView) rootView.findViewById(R.id.tvLocationEmail);
        emailView.setText(location.getEmail());
        boolean hasEmail = !TextUtils.isEmpty(location.getEmail());
        emailView.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.btnLocationEmail).setVisibility(hasEmail ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.btnLocationCall).setOnClickListener(this);
        rootView.findViewById(R.id.btnLocationEmail).setOnClickListener(this);
        // Directions has no visibility rule; coordinates that fail to parse make it route to 0,0
        // through positionOf.
        rootView.findViewById(R.id.btnLocationDirections).setOnClickListener(this);

        // Initialises the Maps SDK so CameraUpdateFactory can be used in the ready callback.
        MapsInitializer.initialize(mActivity);
        // The map is nested in this layout, so it is looked up in the child fragment manager; if
        // it is not found the screen simply shows no map.
        GalnevelSupportMapFragment map = (GalnevelSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.new_location_map);
        if (map != null) {
            map.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Marker and camera share positionOf, so bad coordinates put both at 0,0; zoom
                    // level 15 frames the streets around the place.
                    LatLng position = positionOf(location);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.addMarker(new MarkerOptions().position(position).title(location.getName()));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                }
            });
        }
        return rootView;
    }

    /** "Line 1, line 2, city, state, zip" without the empty parts. */
    static String addressOf(LocationDataModel location) {
        StringBuilder address = new StringBuilder();
        String[] parts = {location.getAddress1(), location.getAddress2(), location.getCity(), location.getState(), location.getZipcode()};
        for (String part : parts) {
            // Null, empty and whitespace-only parts are skipped, and a comma goes only between
            // kept parts. For example, " 12 Main St ", "", "Springfield", null, "12345" gives "12
            // Main St, Springfield, 12345".
            if (!TextUtils.isEmpty(part) && !part.trim().isEmpty()) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    /** Coordinates that are empty or not numbers give 0,0. */
    static LatLng positionOf(LocationDataModel location) {
        try {
            // Double.parseDouble throws NullPointerException on null and NumberFormatException on
            // bad text; catching Exception maps a null coordinate to 0,0 as well.
            return new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
        } catch (Exception e) {
            return new LatLng(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.btnLocationCall) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + location.getPhone()));
        } else if (v.getId() == R.id.btnLocationEmail) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + location.getEmail()));
        } else {
            LatLng destination = positionOf(location);
            Location current = LocationTracker.getInstance().getCachedLocation();
            // For example, destination 40.7,-74.0 with a cached position of 40.6,-73.9 gives
            // "...daddr=40.7,-74.0&saddr=40.6,-73.9". With no cached position only daddr is sent.
            String route = "http://maps.google.com/maps?daddr=" + destination.latitude + "," + destination.longitude;
            if (current != null) {
                route += "&saddr=" + current.getLatitude() + "," + current.getLongitude();
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the map fragment so its id is free when the layout is inflated again, as the other
     * location screen does.
     */
    @Override
    public void onDestroyView() {
        // Skipped while the activity is finishing. commitAllowingStateLoss is used because this
        // can run after state was saved, where commit would throw.
        if (!mActivity.isFinishing()) {
            Fragment map = getChildFragmentManager().findFragmentById(R.id.new_location_map);
            if (map != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(map);
                transaction.commitAllowingStateLoss();
            }
        }
        super.onDestroyView();
    }
}
