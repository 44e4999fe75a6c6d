package com.galnevel.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.galnevel.core.util.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot fix from the platform LocationManager: listens on GPS and network at once and hands the
 * first fix to the callback. If none arrives within 20 seconds, the newer of the two last known
 * fixes is handed over instead (nothing when neither exists). The owner stops the listeners and
 * the timer through the package-visible fields (see LocationTracker.removeLocationListener).
 */
public class LocationFetcher {
    private static final String TAG = "LocationFetcher";
    private static final long FALLBACK_DELAY_MS = 20000;

    Timer timer;
    LocationManager locationManager;
    private LocationCallback callback;
    /**
     * The fallback task reads these again and asks only the providers that were on when listening
     * started.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    public interface LocationCallback {
        void onLocationFound(Location location);
    }

    /**
     * Starts listening. Returns false, and never calls back, when both providers are off or
     * location permission is not granted.
     */
    public boolean getLocation(Context context, LocationCallback result) {
        callback = result;
        // The manager is kept across calls, so the owner's removeUpdates and later calls use the
        // same instance.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            return false;
        }

        // Each provider is checked on its own, so a failure on one still lets the other be used. A
        // failed check leaves the flag at its previous value.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            AppLogger.info(TAG, "getLocation: gps provider " + ex);
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            AppLogger.info(TAG, "getLocation: network provider " + ex);
        }

        if (!gpsEnabled && !networkEnabled) {
            return false;
        }
        // Either fine or coarse permission is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (gpsEnabled) {
            // Zero time and zero distance deliver every update. The first update ends the
            // listening anyway.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
        timer = new Timer();
        // The task runs once, on the Timer's own background thread, so the fallback callback comes
        // from that thread, not the main thread.
        timer.schedule(new LastKnownLocationTask(), FALLBACK_DELAY_MS);
        return true;
    }

    final LocationListener gpsListener = new FixListener();

    final LocationListener networkListener = new FixListener();

    /**
     * The first fix from either provider wins: both listeners and the fallback timer are stopped
     * before the callback runs.
     */
    private class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Stopping first keeps the other listener and the fallback task from calling back a
            // second time.
            stop();
            callback.onLocationFound(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
        }
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
    }

    private class LastKnownLocationTask extends TimerTask {
        @Override
        public void run() {
            // The listeners are removed here because the fix now comes from the last known
            // locations.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);

            Location gpsLocation = null;
            Location networkLocation = null;
            try {
                if (gpsEnabled) {
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (networkEnabled) {
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                AppLogger.info(TAG, "run: last known location " + e);
            }

            // The newer of the two fixes wins when both exist.
            Location best = gpsLocation;
            // Example: a gps fix at time 1000 and a network fix at 2000 give the network fix.
            // Equal times keep the gps fix.
            if (best == null || (networkLocation != null && networkLocation.getTime() > best.getTime())) {
                best = networkLocation;
            }
            // With no fix at all, the callback is never called.
            if (best != null) {
                callback.onLocationFound(best);
            }
        }
    }
}
