/*
 * Shows one event on a map with a titled marker and offers directions from the device's current
 * position to the event. onCreateView finds the map fragment and requests the map asynchronously;
 * once it is ready the camera is centred on the event and setupMapAndDirections themes the
 * directions bar, adds the marker and zooms in. Tapping the bar or the marker's info window shows
 * a progress dialog and starts a timer that polls the location tracker; when a location exists it
 * goes into static fields and a handler message, and the handler opens a maps URL from that
 * position to the event.
 */
package com.galnevel.sections.events;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.events.modals.eventdetails.EventDetails;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class EventMapFragment extends TopBarScreen {

    /**
     * Static, so every instance shares them; they hold only the last device position read by the
     * polling task.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Static, so one dialog is shared across instances; requestCurrentLocation creates it and the
     * handler dismisses it.
     */
    private static ProgressDialog progressDialog;
    private GoogleMap googleMap;
    private View layoutView;
    private HomeTabData tabData;
    private EventDetails eventDetails;
    /**
     * Only the latest polling timer is kept, so it can be cancelled before a new request and in
     * onDestroy.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Calls getArguments() directly, so the fragment must be created with arguments holding
        // the event details.
        eventDetails = (EventDetails) getArguments().getParcelable(
                "DATA_BUNDLE_EVENTS_DETAILS");
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ((HolderActivity) getActivity()).setBackgroundImage(tabData.get_id());
        ((HolderActivity) getActivity()).navigationController.setTitle(tabData.getTabCustomName());
        layoutView = inflater.inflate(R.layout.map_details_fragment, null, false);
        MapsInitializer.initialize(getActivity());
        // onDestroyView clears googleMap, so each new view asks for the map again.
        if (googleMap == null) {
            GalnevelSupportMapFragment mapFragment1 = new GalnevelSupportMapFragment();
            GalnevelSupportMapFragment mapFragment = null;
            // The child fragment manager is searched first, then this fragment's own manager.
            mapFragment = (GalnevelSupportMapFragment) getChildFragmentManager().findFragmentById(
                    R.id.map);
            if (mapFragment == null) {
                mapFragment = (GalnevelSupportMapFragment) getFragmentManager().findFragmentById(
                        R.id.map);
            }
            // Forwards the saved state to the map fragment before the asynchronous map request.
            mapFragment.onCreate(bundle);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {

                    googleMap = map;
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    // These locals hide the static fields; coordinates that fail to parse leave
                    // them at 0.0.
                    double latitude=0.0;
                    double longitude=0.0;
                    try{
                        latitude = Double
                                .parseDouble(eventDetails.latitude);
                        longitude = Double
                                .parseDouble(eventDetails.longitude);
                    }catch (Exception e){

                    }
                    // First centres on the event at zoom 10; setupMapAndDirections then moves it
                    // to 15.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new com.google.android.gms.maps.model.LatLng(latitude, longitude),
                            10);

                    googleMap.moveCamera(cameraUpdate);

                    // Runs only after the map exists, so googleMap is set when the marker is
                    // added.
                    setupMapAndDirections();
                }
            });
        }
        return layoutView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupMapAndDirections() {
        LinearLayout ll_google_direction = (LinearLayout) layoutView
                .findViewById(R.id.ll_google_direction);
        // The theme colours must be six- or eight-digit hex without a leading "#";
        // Color.parseColor throws IllegalArgumentException otherwise.
        ll_google_direction.setBackgroundColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getBackground_color()));
        TextView text = (TextView) layoutView.findViewById( R.id.TextView_getDirections );
        text.setTextColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
        ll_google_direction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCurrentLocation();
            }
        });
        // Here latitude and longitude are local strings, again hiding the static device position.
        if (googleMap != null) {
            String latitude = eventDetails.latitude;
            String longitude = eventDetails.longitude;
            String venueName = "";
            // Empty coordinates, and any other text that cannot be parsed, become "0".
            if (latitude.equals("") || longitude.equals("")) {
                latitude = "0";
                longitude = "0";
            } else {
                latitude = eventDetails.latitude;
                longitude = eventDetails.longitude;
            }
            try {
                Double.parseDouble(latitude);
                Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                latitude = "0";
                longitude = "0";
            }
            LatLng state = new LatLng(Double.parseDouble(latitude), Double
                    .parseDouble(longitude));
            // The snippet keeps at most the first 40 characters: a 55-character venue shows
            // characters 0 to 39, while a blank venue leaves the snippet empty.
            if (!eventDetails.venue.trim().equals("")) {
                venueName = eventDetails.venue.substring(0,
                        eventDetails.venue.length() <= 40 ? eventDetails.venue
                                .length() : 40);
            }

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The marker uses a default pin with a hue of 210 degrees on the 0 to 360 colour
            // wheel.
            Marker startCircleMarker = googleMap.addMarker(new MarkerOptions().position(state)
                    .title(eventDetails.title)
                    .snippet(venueName)
                    .icon(BitmapDescriptorFactory.defaultMarker(210)));

            googleMap.getUiSettings().setCompassEnabled(true);

            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // Zooms to the same coordinates used for the marker, so a "0" fallback centres on 0,0.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new com.google.android.gms.maps.model.LatLng(Double.parseDouble(latitude), Double
                            .parseDouble(longitude)), 15);
            googleMap.moveCamera(cameraUpdate);

            // Opens the info window at once, so its click target for directions is visible without
            // tapping the marker.
            startCircleMarker.showInfoWindow();

            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {

                    requestCurrentLocation();
                }
            });

        }

    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the fragment; the timer
     * thread's message is handled there, not on the timer thread.
     */
    private final Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed only while this fragment is still attached and not being
            // removed.
            if (progressDialog != null && isAdded()
                    && !isRemoving()
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The activity is needed to start the maps intent and to show the toast, so a detached
            // fragment stops here.
            if (getActivity() == null) {
                return;
            }
            if (msg.getData() != null) {
                AppLogger.warn("LATITUDE", latitude + "");
                AppLogger.warn("LONGITUDE", longitude + "");
                // The start uses the polled device position, while the destination uses the
                // event's raw coordinate text, not the "0" fallbacks used for the marker.
                String gmapURI = "http://maps.google.com/maps?saddr="
                        + latitude
                        + ","
                        + longitude
                        + "&daddr="
                        + eventDetails.latitude
                        + ","
                        + eventDetails.longitude;
                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse(gmapURI));
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(),
                        R.string.error_msg_something_went_wrong,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Polls the cached location every second, starting now, until one exists. Each task then posts
     * one message and cancels itself. The timer is otherwise stopped when another request starts or
     * the screen is destroyed.
     */
    private void requestCurrentLocation() {
        // The progress dialog is shown only while the fragment is attached; the polling timer
        // starts either way.
        if (isAdded() && !isRemoving()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(
                    R.string.please_wait));
            progressDialog.show();
        }
        // A repeat tap cancels the previous timer, so only one polling task posts a result.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (LocationTracker.getInstance().getCachedLocation() != null) {
                    Location location = LocationTracker.getInstance()
                            .getCachedLocation();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Message code -1 is what locationHandler receives; the task then cancels
                    // itself so no second message follows.
                    locationHandler.sendEmptyMessage(-1);
                    cancel();
                }
            }
        }, new Date(), 1000);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Asks the tracker for a fresh location each time the screen resumes, which the polling
        // task later reads from the cache.
        LocationTracker.getInstance().updateLocation(getActivity(), true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the map lets onCreateView request a new one for the next view.
        googleMap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any polling still running once the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }


}
