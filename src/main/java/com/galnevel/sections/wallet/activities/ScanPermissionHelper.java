package com.galnevel.sections.wallet.activities;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the camera permission when needed and opens the scanner once it is held or granted.
 */
final class ScanPermissionHelper {

    // The request code used to ask for the Camera permission.
    private static final int REQUEST_CAMERA = 4;

    // Permissions required to scan a code.
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    private ScanPermissionHelper() {
    }

    static void requestCamera(WalletScanFragment fragment) {
        // If the permission is already held the camera opens at once; otherwise the result arrives
        // in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.openCamera();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void handlePermissionResult(WalletScanFragment fragment, int requestCode,
                                       int[] grantResults) {
        switch (requestCode) {
            // Only this request code leads on to the camera; a denied result does nothing and
            // shows no message.
            case REQUEST_CAMERA:
                // Check if all permissions are granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.openCamera();
                }
                break;
        }
    }
}
