/*
 * Checks whether the camera permission is already held and, if so, starts the fragment's QR
 * scanner right away; if not, it asks the user first and starts the scanner from the permission
 * result once every requested permission was granted.
 */
package com.galnevel.sections.loyalty;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper2 {
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    static void requestCameraPermission(LoyaltyPunchCardFragment activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), cameraPermissions))
            activity.startQrScanner();
        else {
            // Request code 2 is the value that onCameraPermissionResult checks, so these two
            // numbers must stay equal.
            activity.requestPermissions(cameraPermissions, 2);
        }
    }

    static void onCameraPermissionResult(LoyaltyPunchCardFragment activity, int requestCode, int[] grantResults) {
        if (requestCode == 2 && PermissionUtils.verifyPermissions(grantResults))
            activity.startQrScanner();
    }
}
