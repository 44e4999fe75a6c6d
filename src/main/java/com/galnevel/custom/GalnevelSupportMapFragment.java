package com.galnevel.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen part for the location, about and event screens, placed with a fragment tag in their
 * layouts: a Google MapView driven by this fragment's lifecycle (the served maps library's own
 * map fragment is built on the newer fragment classes, which this app does not use). While a
 * finger is on the map the scrolling parents are asked not to take the gesture, so the map pans
 * and zooms instead of the page scrolling.
 */
public class GalnevelSupportMapFragment extends Fragment {
    /**
     * Key under which the MapView's own state is nested inside the fragment's saved state.
     */
    private static final String MAP_STATE = "galnevel_map_state";
    private MapView mapView;
    /**
     * Callbacks asked for while there is no view. They are handed to the MapView once it is built
     * and then dropped.
     */
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        // The MapView gets only its own nested bundle, never the fragment's whole state.
        mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(MAP_STATE) : null);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        // Cleared so that a later view built by this fragment does not register the same callbacks
        // again.
        pendingCallbacks.clear();
        TouchFrame frame = new TouchFrame(inflater.getContext());
        frame.addView(mapView);
        return frame;
    }

    /** The callback gets the map once it is ready; asked before the view exists, it waits for it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment and started after it, so the two calls come in
        // reverse order.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            Bundle mapState = new Bundle();
            mapView.onSaveInstanceState(mapState);
            outState.putBundle(MAP_STATE, mapState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Nulling the view makes later lifecycle calls skip it and sends getMapAsync to the queue
        // until the next onCreateView.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    private static class TouchFrame extends FrameLayout {

        TouchFrame(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On touch down the scrolling parents are told not to intercept the rest of
                    // the gesture, so the map gets every move.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up or cancel hands the gestures back to the parents, so the page can scroll
                    // again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // The event still reaches the map in the normal way; only the parents' interception
            // changes.
            return super.dispatchTouchEvent(event);
        }
    }
}
