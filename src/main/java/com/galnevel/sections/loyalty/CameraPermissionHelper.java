/*
 * Checks and requests the camera permission for LoyaltyRedeemFragment. It calls the fragment's
 * launchScanner right away when the permission is already held, or once the request with code 1
 * comes back granted.
 */
package com.galnevel.sections.loyalty;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };

    static void requestCameraPermission(LoyaltyRedeemFragment fragment)
    {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS))
        {
            fragment.launchScanner();
        }
        else
        {
            fragment.requestPermissions(CAMERA_PERMISSIONS, 1);
        }
    }

    static void onCameraPermissionResult(
            LoyaltyRedeemFragment fragment,  int requestCode, int[] grantResults) {
        // Results for any other request code belong to other callers and are ignored.
        if (requestCode != 1) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
        	fragment.launchScanner();
        }
    }
}
