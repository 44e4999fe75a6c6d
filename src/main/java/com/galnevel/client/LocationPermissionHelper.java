/*
 * Gates the launcher's start-up on fine-location permission. If the permission is held,
 * validateAndStart runs at once with the given bundle. Otherwise the permission is requested and
 * the bundle is parked in a static pending request. The activity must forward its result to
 * onPermissionResult, which either resumes through that request or shows the missing-permission
 * message.
 */
package com.galnevel.client;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Only one request is remembered; a second call before the result arrives replaces the first
     * bundle.
     */
    private static GrantableRequest pendingCallback;

    static void withLocationPermission(LauncherActivity activity, Bundle bundle) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            // Already have location permission, continue.
            activity.validateAndStart(bundle);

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
        // 12 must match the code used in both requestPermissions calls. Results with other codes
        // are ignored and leave the pending request in place.
        if (requestCode == 12) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingCallback != null) {
                    // Location permission granted, continue.
                    pendingCallback.grant();
                }
            } else {
                // Permission not granted.
                activity.showMissingPermissions();
            }
            // Cleared after any result with this code, whether or not the permission was granted.
            pendingCallback = null;
        }
    }

    private static final class PermissionCallback implements GrantableRequest {

        /**
         * Held weakly so a parked request does not keep a destroyed activity reachable; each
         * callback returns early once the activity is gone.
         */
        private final WeakReference<LauncherActivity> activityRef;
        private final Bundle bundle;

        private PermissionCallback(LauncherActivity activity, Bundle bundle) {
            this.activityRef = new WeakReference<>(activity);
            this.bundle = bundle;
        }

        @Override
        public void proceed() {
            LauncherActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // proceed repeats the same request, and cancel reports the missing permission.
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 12);
        }

        @Override
        public void cancel() {
            LauncherActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.showMissingPermissions();
        }

        @Override
        public void grant() {
            LauncherActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.validateAndStart(bundle);
        }
    }

}
