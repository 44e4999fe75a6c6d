package com.galnevel.user.login;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {


    private static final String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA,
    };

    /**
     * Check to see we have the necessary permissions for this app, and ask for them if we don't.
     */
    static void requestCameraPermission(SignUpDetailsFragment fragment) {
        // With the permission already granted the camera opens at once. Otherwise the system
        // dialog is shown, and the grant result comes back to the fragment under request code 9.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
            fragment.launchCamera();
        } else {
            // 9: camera permission request code
            fragment.requestPermissions(cameraPermissions, 9);
        }
    }
}
