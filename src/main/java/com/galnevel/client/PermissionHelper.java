/*
 * Gates the location and camera actions of HolderActivity behind runtime permissions. Each request
 * method acts at once when the permission is already held (restart for location, the QR scanner
 * for camera); otherwise it asks the system with code 13 or 14. handlePermissionResult takes the
 * result the activity receives and dispatches on the same codes, so the codes in both places must
 * match.
 */
package com.galnevel.client;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Handles all permissions related matters.
 */
final class PermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    static void requestLocationPermission(HolderActivity holderActivity) {
        if (PermissionUtils.hasSelfPermissions(holderActivity, LOCATION_PERMISSIONS)) {
            holderActivity.restart();
        } else {
            // 13 is the location request code
            ActivityCompat.requestPermissions(holderActivity, LOCATION_PERMISSIONS,
                    13);
        }
    }

    static void requestCameraPermission(HolderActivity holderActivity) {
        if (PermissionUtils.hasSelfPermissions(holderActivity, CAMERA_PERMISSIONS)) {
            holderActivity.startQrScanner();
        } else {
            // 14 is the camera request code
            ActivityCompat.requestPermissions(holderActivity, CAMERA_PERMISSIONS,
                    14);
        }
    }

    static void handlePermissionResult(HolderActivity holderActivity,
                                       int permissionId, int[] grantResults) {
        // Codes other than 13 and 14 fall through without any action.
        switch (permissionId) {
            case 13:
                // Grant goes the same way as an already held permission, so location always ends
                // in restart and camera in the scanner.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    holderActivity.restart();
                } else {
                    // A denied location request shows showMissingPermissionDialog, while a denied
                    // camera request below shows showMissingPermissionDialogOnRetry instead.
                    holderActivity.showMissingPermissionDialog();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    holderActivity.startQrScanner();
                } else {
                    holderActivity.showMissingPermissionDialogOnRetry();
                }
                break;
        }
    }
}
