/*
 * Keeps a single, process-wide holder of the most recent device Location and controls how it is
 * obtained. Both update methods first check the location providers, optionally showing a dialog
 * that leads to the system location settings. They then post a fresh LocationFetcher to a Handler;
 * its callback stores the fix and stops the fetcher's listeners and timer. getLocation returns the
 * cached fix, and the first time one exists it also sends it once through
 * Utility.sendDeviceLocation, recording that in shared preferences. The Context from the last
 * update call is kept and later used by getLocation.
 */
package com.galnevel.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.utilities.Utility;

public class LocationTracker {
    private static final String TAG;
    private static LocationTracker instance;
    private Location lastLocation;
    private LocationFetcher fetcher;
    private Context context;

    /**
     * Stores each fix and then stops the current fetcher, so one update call produces at most one
     * stored fix.
     */
    final LocationFetcher.LocationCallback fetcherListener = new LocationFetcher.LocationCallback() {
        @Override
        public void onLocationFound(Location location) {
            AppLogger.info(getClass().getSimpleName(), "location : " + location);
            setCurrentLocation(location);
            removeLocationListener();
        }
    };

    static {
        TAG = "b";
    }

    private LocationTracker() {

    }

    /**
     * Creation is lazy and has no locking, so it relies on being called from a single thread.
     */
    public static LocationTracker getInstance() {
        AppLogger.info(TAG, "openEventDetailScreen: LOCXN CHK");
        if (instance == null) {
            AppLogger.info(TAG, "openEventDetailScreen: LOCXN init");
            instance = new LocationTracker();
        }
        return instance;
    }

    public void updateLocation(final Context context, boolean showDialog) {

        this.context = context;

        AppLogger.info(TAG, "updateLocation: LOCXN init");

        // Null message, titles and listener mean the dialog uses default strings and no confirm or
        // cancel callback is made.
        checkGpsAvailabilityWithAccuracy(context, showDialog, null, null, null, null);

        // The Handler is bound to the calling thread's looper, so the fetch starts only after the
        // current work, including any dialog shown above, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Each run replaces the fetcher, so removeLocationListener only stops the newest
                // one.
                fetcher = new LocationFetcher();
                if (fetcher.getLocation(context, fetcherListener)) {
                    AppLogger.info(TAG, "run: updateLocation LOCXN updated");
                }
            }
        });

    }

    /**
     * Update location(show custom message)
     */
    public void updateLocationWithCustomMessage(final Context context, boolean showDialog, String locationMessage, String positiveButtonTitle, String negativeButtonTitle, ActionListener actionListener) {
        this.context = context;
        AppLogger.info(TAG, "updateLocationWithCustomMessage: LOCXN init");
        // Unlike updateLocation, this accepts either GPS or network as an enabled provider and
        // passes the caller's texts and listener through.
        checkGpsAvailabilityWithoutAccuracy(context, showDialog, locationMessage, positiveButtonTitle, negativeButtonTitle, actionListener);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fetcher = new LocationFetcher();
                if (fetcher.getLocation(context, fetcherListener)) {
                    AppLogger.info(TAG, "run: updateLocationWithCustomMessage LOCXN updated");

                }
            }
        });

    }

    public void removeLocationListener() {
        AppLogger.info(TAG, "removeLocationListener: LOCXN CHK");
        // fetcher is null until the first posted runnable has run, in which case there is nothing
        // to stop.
        if (fetcher != null && fetcher.locationManager != null) {
            AppLogger.info(TAG, "removeLocationListener: LOCXN DONE");
            fetcher.locationManager.removeUpdates(fetcher.gpsListener);
            fetcher.locationManager.removeUpdates(fetcher.networkListener);
            // Cancelling and purging the timer stops any pending timeout task of this fetcher.
            if (fetcher.timer != null) {
                fetcher.timer.cancel();
                fetcher.timer.purge();
            }
        }
    }


    public Location getLocation() {
        if (lastLocation != null) {
            final SharedPreferences preferences = context.getSharedPreferences("SLUpdate", Context.MODE_PRIVATE);

            // Only the presence of the key is checked and the value stored is false, so the first
            // location is sent once until these preferences are cleared.
            if (!preferences.contains("SendFirstLocation")) {
                Utility.sendDeviceLocation(context, lastLocation);

                final SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("SendFirstLocation", false);
                // commit writes synchronously, so the key is stored before this method returns.
                edit.commit();

            }
        }
        return lastLocation;
    }

    /**
     * Returns the same value as getLocation but without the first-location send.
     */
    public Location getCachedLocation() {
        AppLogger.info(TAG, "updateWithNewLocation: LOCXN");
        return lastLocation;
    }

    public void setCurrentLocation(Location location) {
        AppLogger.info(TAG, "setUserCurrentlocation: LOCXN >" + location);
        this.lastLocation = location;
    }

    private void checkGpsAvailabilityWithAccuracy(Context context,
                                                  boolean showAlertDialog, String locationMessage, String positiveButtonTitle, String negativeButtonTitle, ActionListener actionListener) {

        // With GPS off and no dialog requested, the listener is never called.
        if (!isGpsEnabled(context)) {
            AppLogger.info(TAG, "checkGPSAvailabilityWithAccuracy: NO LOCXN ");
            showLocationDialog(context, showAlertDialog, locationMessage, positiveButtonTitle, negativeButtonTitle, actionListener);
        } else {
            AppLogger.info(TAG, "checkGPSAvailabilityWithAccuracy: YES LOCXN CHK");
            // Provider enabled: the listener is confirmed only if a location is already cached;
            // this getLocation call can also trigger the first-location send.
            if (actionListener != null) {
                if (LocationTracker.getInstance().getLocation() != null) {
                    AppLogger.info(TAG, "checkGPSAvailabilityWithAccuracy: YES LOCXN OK");
                    actionListener.onConfirm();
                } else {
                    AppLogger.info(TAG, "checkGPSAvailabilityWithAccuracy: YES LOCXN NOK");
                    actionListener.onCancel();
                }
            }
        }

    }

    private void checkGpsAvailabilityWithoutAccuracy(Context context, boolean showWarningMessage, String locationMessage, String positiveButtonTitle, String negativeButtonTitle, ActionListener actionListener) {


        // Passes when either GPS or network is on, a weaker check than isGpsEnabled.
        if (!isLocationProviderEnabled(context)) {
            AppLogger.info(TAG, "checkGPSAvailabilityWithoutAccuracy: NO LOCXN ");
            showLocationDialog(context, showWarningMessage, locationMessage, positiveButtonTitle, negativeButtonTitle, actionListener);
        } else {
            AppLogger.info(TAG, "checkGPSAvailabilityWithoutAccuracy: YES LOCXN CHK");
            if (actionListener != null) {
                if (LocationTracker.getInstance().getLocation() != null) {
                    AppLogger.info(TAG, "checkGPSAvailabilityWithoutAccuracy: YES LOCXN OK");
                    actionListener.onConfirm();
                } else {
                    AppLogger.info(TAG, "checkGPSAvailabilityWithoutAccuracy: YES LOCXN NOK");
                    actionListener.onCancel();

                }
            }
        }
    }

    public boolean isGpsEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        AppLogger.info(TAG, "isGpsEnabled: LOCXN " + enabled);
        return enabled;
    }

    public boolean isLocationProviderEnabled(Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        AppLogger.info(TAG, "isProviderEnabledWithLastKnownLocation: LOCXN " + enabled);

        return enabled;
    }

    private void showLocationDialog(final Context context,
                                    boolean showAlertDialog, String locationMessage, String positiveButtonTitle, String negativeButtonTitle, final ActionListener actionListener) {
        // When false, nothing is shown and the listener gets no callback.
        if (showAlertDialog) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            // The title format takes the app name, so the application context must be
            // MyGalneVelApplication or the cast fails.
            alertDialogBuilder.setTitle(String.format(context.getString(R.string.locatio_access_dialog_title), ((MyGalneVelApplication) context.getApplicationContext()).getAppName()));
            // Only null selects the default message; an empty string is shown as given, whereas
            // the button titles also fall back when empty.
            if (locationMessage == null) {
                alertDialogBuilder
                        .setMessage(context
                                .getString(R.string.location_access_dialog));
            } else {
                alertDialogBuilder.setMessage(locationMessage);
            }

            // The dialog cannot be dismissed with Back, so it closes only through one of its two
            // buttons.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(
                            TextUtils.isEmpty(positiveButtonTitle) ? context
                                    .getString(R.string.yes) : positiveButtonTitle,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {

                                    // onConfirm runs right after the settings screen is launched,
                                    // before the user has changed anything there.
                                    dialog.cancel();

                                    openLocationSettings(context);

                                    if (actionListener != null) {
                                        actionListener.onConfirm();
                                    }

                                }
                            })
                    .setNegativeButton(
                            TextUtils.isEmpty(negativeButtonTitle) ? context
                                    .getString(R.string.no) : negativeButtonTitle,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {


                                    // The listener is told before the dialog is dismissed.
                                    if (actionListener != null) {
                                        actionListener.onCancel();
                                    }

                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

        }
    }

    private void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Tries the location settings screen first, then the general settings screen; if neither
        // resolves, nothing is launched.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {

            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

}
