package com.galnevel.user.profile;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Camera permission check for the profile photo, the profile-side twin of the sign-up screen's
 * helper.
 */
final class CameraPermissionHelper {


    /**
     * Single-entry array because both the granted check and the request take an array of
     * permissions.
     */
    private static final String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA,
    };

    /**
     * With the permission already granted the camera opens at once. Otherwise the system dialog
     * is shown, and the grant result comes back to the fragment under request code 9.
     */
    static void requestCameraPermission(EditProfileFragment fragment) {
        // fragment.requestPermissions sends the grant result to the fragment's own handler, not
        // the activity's, so that handler has to check request code 9.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
            fragment.openCamera();
        } else {
            // 9: camera permission request code
            fragment.requestPermissions(cameraPermissions, 9);
        }
    }
}
