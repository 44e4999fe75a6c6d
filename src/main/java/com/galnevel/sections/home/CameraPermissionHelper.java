/*
 * Starts the ScannerActivity scan at once if the camera permission is held, otherwise requests it
 * with code 0. The activity's forwarded result starts the scan only for code 0 with every result
 * granted.
 */
package com.galnevel.sections.home;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    static void requestCamera(ScannerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.startScan();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 0);
        }
    }

    static void handlePermissionResult(ScannerActivity activity, int requestCode, int[] grantResults) {
        if(requestCode == 0 && PermissionUtils.verifyPermissions(grantResults)){
            activity.startScan();
        }
    }
}
