/*
 * Gates splash-screen startup on the fine location permission. checkLocationPermission either
 * starts initialization at once or asks the system for the permission with request code 15.
 * onPermissionResult handles the answer, starting initialization if it was granted and showing the
 * denied state otherwise.
 */
package com.galnevel.client;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper2 {
    private static final String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkLocationPermission(SplashScreen splashScreen) {
        if (PermissionUtils.hasSelfPermissions(splashScreen, locationPermissions)) {
            splashScreen.initializeGalnevel();
        }else {
            ActivityCompat.requestPermissions(splashScreen, locationPermissions, 15);
        }
    }

    static void onPermissionResult(SplashScreen splashScreen, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode != 15) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            splashScreen.initializeGalnevel();
        }else {
            splashScreen.showPermissionsDenied();
        }
    }
}
