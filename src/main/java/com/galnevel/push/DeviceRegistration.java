/*
 * Registers and unregisters the device's push token with a remote backend. register gathers the
 * fan id, device id, app id, token, notification permission, MAC address, last known location and
 * a JSON device log into request headers. It then sends them through the application's
 * executeWithProgress. unregister sends only the token and the app name. Both report through an
 * optional ResultCallback, and register reduces every outcome to a boolean.
 */
package com.galnevel.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.NetworkUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.location.LocationTracker;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

public final class DeviceRegistration {

    /**
     * Method to register a device to server
     */
    public static void register(final Context context,
                                String regId_device, String fan_id, final ResultCallback callback) {

        Utility.log("registering device (regId = " + regId_device + ")");
        String deviceMacId = Utility.getMacAddr();
        // Reads whether the user currently allows notifications for the app; the result is sent
        // below as "1" or "0".
        boolean notificationOn = NotificationManagerCompat.from(context)
                .areNotificationsEnabled();
        ApiRequest request = new ApiRequest();
        request.setAsync(true);
        // An explicit fan_id wins; otherwise the current user's fan model supplies it, and if that
        // is empty too the header is left out.
        if (fan_id != null && !TextUtils.isEmpty(fan_id)) {
            request.addHeader("fan_id", fan_id);
        } else {
            String userFanId = UserController.getInstance(context).getFanModel(context).getFanId();
            if (!TextUtils.isEmpty(userFanId)) {
                request.addHeader("fan_id", userFanId);
            }
        }

        // Returns before any network call when the device identifier is empty; the callback is
        // never invoked in that case.
        if (SnapTextUtil.isEmpty(Utility.getUniqueIdentifierOfDevice(context))) {
            AppLogger.info(TAG, "Device registration can't be done with empty device ID");
            return;
        }

        // deviceType is always the fixed value "2", and the device log is built on the spot and
        // serialized to JSON for its header.
        request.addHeader("mobapp_id", ((MyGalneVelApplication) context.getApplicationContext()).getMobileAppId()).addHeader("deviceId", Utility.getUniqueIdentifierOfDevice(context)).addHeader("deviceType", "2").addHeader("tokenId", regId_device).addHeader("device_log", new DeviceLogInfo(context).toJson()).addHeader("pushNotification", notificationOn ? "1" : "0").addHeader("mac_address", deviceMacId);
        Location location = LocationTracker.getInstance().getLocation();
        if (location != null) {
            // Coordinates go as decimal strings; with no known location both fall back to "0".
            request.addHeader("latitude", location.getLatitude() + "").addHeader("longitude", location.getLongitude() + "");
        } else {
            request.addHeader("latitude", "0").addHeader("longitude", "0");
        }
        ((MyGalneVelApplication) context.getApplicationContext()).executeWithProgress(null, "https://api.pushbackend.example/deviceregistrations/registerdevice.json", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                AppLogger.info("RESULT", "" + data);
                // The raw response is only logged. On failure, false is also passed through
                // onSuccess, so callers must test the boolean instead of relying on onFailure.
                if (callback != null) callback.onSuccess(true);
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) callback.onSuccess(false);
            }
        }, request);
    }


    /**
     * Method to unregister device from App.
     */
    public static void unregister(final Context context, String deviceToken, final ResultCallback callback) {

        Utility.log("unregistering device (regId = " + deviceToken + ")");
        ApiRequest request = new ApiRequest();
        // Only the token and the application name identify the registration to remove.
        request.setAsync(true).addHeader("reg_id", deviceToken).addHeader("app_id", ((MyGalneVelApplication) context.getApplicationContext()).getAppName());
        request.setCancelable(false);
        ((MyGalneVelApplication) context.getApplicationContext()).executeWithProgress(null, "https://api.pushbackend.example/deviceregistrations/unregisterdevice.php", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                AppLogger.info("RESULT", "" + data);
                // Unlike register, success and failure reach the caller's matching method, each
                // with a null argument.
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) callback.onFailure(null);
            }
        }, request);
    }


    private static final String TAG = "a";

    /**
     * Device details sent as JSON in the device_log value.
     */
    private static class DeviceLogInfo {

        private String deviceModel;
        private String osVersion;
        /**
         * Fields that start or are reset as "" still appear in the JSON as empty strings, whereas
         * Gson leaves out null fields by default.
         */
        private String releaseDateTime = "";
        private String networkType = "";
        /**
         * Gson skips transient fields by default, so the Context never enters the JSON.
         */
        transient Context context;
        private String lastUpdateTime;

        public DeviceLogInfo(Context context) {
            super();
            this.context = context;
            SharedPreferences settings = context.getSharedPreferences("GALNEVEL_APP_DATA", 0);
            String releaseVersion = settings
                    .getString("release_version", "");
            // Reads the same "GALNEVEL_APP_DATA" preferences file that the intro activity uses for
            // its theme.
            releaseDateTime = settings
                    .getString("release_version_datetime", "");
            lastUpdateTime = "";
            // Brand and model are joined by a space; the OS string is "Android" plus the release
            // number, for example "Android 13".
            deviceModel = Build.BRAND + " " + Build.MODEL;
            osVersion = "Android" + " " + Build.VERSION.RELEASE;
            NetworkInfo networkInfo = NetworkUtils
                    .getActiveNetworkInfo(context);
            if (networkInfo != null) {
                // Gives the subtype followed by the type, such as "LTE MOBILE" on a cellular link;
                // with no active network it stays "".
                networkType = networkInfo.getSubtypeName() + " "
                        + networkInfo.getTypeName();
            }
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
            if (packageInfo != null) {
                // Milliseconds since the epoch as a decimal string; it stays "" if the package
                // lookup fails.
                lastUpdateTime = packageInfo.lastUpdateTime + "";

            }
        }

        public String toJson() {
            // Gson reflects over the field names, so renaming a field changes the JSON key the
            // server receives.
            String json = new Gson().toJson(this);
            AppLogger.info(getClass().getSimpleName(), "device_log >> "
                    + json);
            return json;
        }
    }
}
