package com.galnevel.spendloyalty;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Handles permission result findings and fires corresponding callbacks.
 */
final class PermissionHelper {

  private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

  /**
   * Handles the findings from the permission check list and fires corresponding callback
   *
   * @param target the target fragment.
   * @param requestCode the request code from the callback.
   * @param grantResults the result codes of the callback.
   */
  static void handlePermissionResult(
      SpendLoyaltyTabsFragment target, int requestCode, int[] grantResults) {
    // Request code 11 is the camera request. The scanner starts only if every result granted the
    // permission.
    if (requestCode == 11) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startQrScanner();
      }
    }
  }
}
