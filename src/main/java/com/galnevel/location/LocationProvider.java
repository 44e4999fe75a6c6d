/*
 * Wraps the fused location client so that one high-accuracy fix can be delivered to a set of
 * weakly held ResultCallback listeners. requestLocationUpdates checks permissions, initialises the
 * client if needed, registers the caller once and then asks for a fix. The LocationCallback passes
 * each result through notifyListeners, or reports failure to every live listener when location
 * becomes unavailable. removeListener drops the given listener along with any cleared references,
 * and stops updates once no listeners remain.
 */
package com.galnevel.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationProvider {
    private static final String TAG = "a";

    private FusedLocationProviderClient client;
    private LocationRequest request;
    private LocationCallback callback;
    /**
     * Set to true only after initLocationClient succeeds, so it stays false while permissions are
     * missing and a later request retries initialisation.
     */
    private boolean started = false;

    /**
     * Holds weak references, so a listener that is no longer reachable elsewhere is skipped and
     * later pruned; initLocationClient replaces this list with an empty one.
     */
    private List<WeakReference<ResultCallback>> listeners = new ArrayList<>();

    public LocationProvider(Context context) {
        this.initLocationClient(context);
    }

    public void removeListener(ResultCallback location) {
        final Iterator<WeakReference<ResultCallback>> iterator =
                listeners.iterator();

        while (iterator.hasNext()) {
            final WeakReference<ResultCallback> ref = iterator.next();
            // References that have been cleared are removed here as well as the matching listener.
            if (ref.get() == null || ref.get() == location) {
                AppLogger.info(TAG, "removeMe: " + ref.get());
                iterator.remove();
            }
        }

        // client is still null if initialisation never got past the permission check.
        if (listeners.isEmpty() && client != null) {
            client.removeLocationUpdates(callback);
        }
    }


    public void requestLocationUpdates(Context context, ResultCallback location) {
        // Both fine and coarse permission are required; if either is missing, the caller gets
        // onFailure and nothing is registered.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (location != null) {
                location.onFailure(new Exception("Location Permission Not Granted"));
            }
            return;
        }

        AppLogger.info(TAG, "requestLocationUpdate: called");

        if (!started) {
            initLocationClient(context);
        }

        //register the listener once
        boolean exists = false;
        // Matching is by identity, and a null listener matches any cleared reference and is then
        // not added.
        for (WeakReference<ResultCallback> loc : listeners) {
            if (loc.get() == location) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            listeners.add(new WeakReference<>(location));
        }

        // The request asks for a single update, so each call yields at most one fix and a new fix
        // needs another call.
        client.requestLocationUpdates(request, callback, null);
    }

    private void initLocationClient(final Context context) {
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        client = LocationServices.getFusedLocationProviderClient(context);

        request = LocationRequest.create();
        // Interval and fastest interval are both 1000 ms, with high accuracy and one update only.
        request.setInterval(1000l)
                .setFastestInterval(1000l)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1);

        listeners = new ArrayList<>();

        //setup location callback
        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                AppLogger.info(TAG, "onLocationResult: " + location.toString());

                notifyListeners(location);
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                AppLogger.info(TAG, "onLocationAvailability: available ?" + locationAvailability.isLocationAvailable());
                // When location becomes unavailable, updates stop and every live listener gets a
                // failure, but the listeners stay registered.
                if (!locationAvailability.isLocationAvailable()) {
                    //remove the update callback
                    client.removeLocationUpdates(this);
                    // Iterating over a copy lets a listener remove itself from inside its callback
                    // without a ConcurrentModificationException.
                    List<WeakReference<ResultCallback>> listeners1 = new ArrayList<>(listeners);
                    for (WeakReference<ResultCallback> r : listeners1) {
                        ResultCallback res = r.get();
                        if (res != null) {
                            res.onFailure(new Exception("Location Was Not Enabled"));
                        }
                    }
                }
            }
        };

        started = true;

        AppLogger.info(TAG, "initLocationClient: success");
    }

    private void notifyListeners(Location l) {
        List<WeakReference<ResultCallback>> listeners1 = new ArrayList<>(listeners);

        // When no listeners remain, updates are stopped instead of delivering the fix to nobody.
        if (listeners1.isEmpty()) {
            client.removeLocationUpdates(callback);
            return;
        }

        for (WeakReference<ResultCallback> r : listeners1) {
            ResultCallback res = r.get();
            if (res != null) {
                // A null fix is passed to onFailure instead of onSuccess.
                if (l != null) {
                    res.onSuccess(l);
                } else {
                    res.onFailure(l);
                }
            }
        }
    }
}
