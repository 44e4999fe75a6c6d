package com.galnevel.client;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static c.a.a_2 pendingCallback;

    static void withLocationPermission(LauncherActivity activity, Bundle bundle) {
        if (c.a.b_2.a(activity, LOCATION_PERMISSIONS)) {
            // Already have location permission, continue.
            activity.continueLaunch(bundle);

        } else {
            // Requesting permission.
            pendingCallback = new PermissionCallback(activity, bundle);
            ActivityCompat.requestPermissions(
                    activity,
                    LOCATION_PERMISSIONS,
                    12);
        }
    }

    static void onPermissionResult(LauncherActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 12) {
            if (c.a.b_2.a(grantResults)) {
                if (pendingCallback != null) {
                    // Location permission granted, continue.
                    pendingCallback.a();
                }
            } else {
                // Permission not granted.
                activity.onLocationPermissionDenied();
            }
            pendingCallback = null;
        }
    }

    private static final class PermissionCallback implements c.a.a_2 {

        private final WeakReference<LauncherActivity> activityRef;
        private final Bundle bundle;

        private PermissionCallback(LauncherActivity activity, Bundle bundle) {
            this.activityRef = new WeakReference<>(activity);
            this.bundle = bundle;
        }

        @Override
        public void a() {
            LauncherActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.continueLaunch(bundle);
        }
    }

}
