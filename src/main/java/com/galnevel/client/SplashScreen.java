package com.galnevel.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.fragment.AppDataSync;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.onboarding.AppIntroActivity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

/**
 * Shown after LauncherActivity (and when a push notification is tapped). With the location
 * permission granted it syncs the app data: a full fetch when none is stored yet or a push names a
 * newer data version, else a version check. Once the sync is over it opens the onboarding slides on
 * a first start, else HolderActivity.
 */
public class SplashScreen extends BaseActivity {

    private static final String TAG = "SplashScreen";

    /**
     * Kept from the last permission result for the denied-permission dialog; both are empty before
     * any result.
     */
    private String[] permissions = new String[0];
    private int[] grantResults = new int[0];
    private boolean returnFromSettings = false;
    /**
     * Guards openNextScreen, because more than one sync broadcast can arrive.
     */
    private boolean opened = false;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLogger.info(TAG, "sync: " + action);
            // Either outcome means stored data is current enough to start.
            if ("BCAST_BIGAPI_FETCH_COMPLETE".equals(action) || "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND".equals(action)) {
                openNextScreen();
            } else if ("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR".equals(action)) {
                // Stored data still lets the app start; without any there is nothing to show.
                if (hasStoredData()) {
                    openNextScreen();
                } else {
                    showSyncFailed();
                }
            }
        }
    };

    @Override
    protected void initializeData(Bundle savedInstanceState) {
        // A tapped push notification opens this screen directly: set the flag HolderActivity reads
        // to show the push, as LauncherActivity does when it is opened from one.
        if (getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
            // Copied only when the intent carries the extra and AppConstants.sIsFromGCMIntent is
            // already set.
            AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM", false);
        }
    }

    @Override
    protected void initializeView() {
        setContentView(R.layout.splash_screen);
        LocationPermissionHelper2.checkLocationPermission(this);
    }

    @Override
    protected void bindViewWithData() { }

    @Override
    protected void addObserver() { }

    @Override
    protected void removeObserver() { }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the app settings the permission is asked again.
        if (returnFromSettings) {
            returnFromSettings = false;
            LocationPermissionHelper2.checkLocationPermission(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered does nothing in LocalBroadcastManager,
        // so this is also safe before any sync started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stored so showPermissionsDenied can pass them to the dialog.
        this.permissions = permissions;
        this.grantResults = grantResults;
        LocationPermissionHelper2.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Starts the app data sync; the broadcasts it sends decide when the next screen opens.
     */
    void initializeGalnevel() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
        filter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
        filter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");
        // Removed first so that a retry from showSyncFailed does not register the receiver twice,
        // which would deliver each broadcast twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);

        AppDataSync.SyncAction action;
        // Missing stored data wins over a pushed version. Example: stored "12", pushed "13" gives
        // version_changed; pushed "12", "abc" or none gives check_version.
        if (!hasStoredData()) {
            action = AppDataSync.SyncAction.first_call;
        } else if (isNewerDataVersion(getIntent().getStringExtra("current_data_version"))) {
            action = AppDataSync.SyncAction.version_changed;
        } else {
            action = AppDataSync.SyncAction.check_version;
        }
        AppLogger.info(TAG, "initializeGalnevel: " + action);
        AppDataSync.startSync(this, action, true);
    }

    void showPermissionsDenied() {
        Utility.showPermissionsMissingDialog(this, new ActionListener() {
            @Override
            public void onConfirm() {
                returnFromSettings = true;
                Utility.startInstalledAppDetailsActivity(SplashScreen.this);
            }

            @Override
            public void onCancel() {
                // Closes this activity and the ones below it in the task.
                finishAffinity();
            }
        }, permissions, grantResults);
    }

    /**
     * True once a fetch has been parsed completely (AppDataSync sets the commit flag).
     */
    private boolean hasStoredData() {
        // The commit flag, not the version, is checked, so a fetch that stopped mid-parse counts
        // as no data.
        return app.getAppPreferences().getBoolean(app.getCommitKey(), false);
    }

    private boolean isNewerDataVersion(String pushedVersion) {
        if (TextUtils.isEmpty(pushedVersion)) {
            return false;
        }
        try {
            // With no stored version the default "0" makes any positive pushed version newer. A
            // non-numeric stored value lands in the catch and gives false.
            long stored = Long.parseLong(app.getAppPreferences().getString(app.getVersionKey(), "0"));
            return Long.parseLong(pushedVersion) > stored;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showSyncFailed() {
        Utility.showOKDialogWithCallbackLabelAndTitle(this, getString(R.string.app_name),
                getString(R.string.error_message_request_network), new ActionListener() {
                    @Override
                    public void onConfirm() {
                        // Retrying re-registers the receiver and chooses the sync action again.
                        initializeGalnevel();
                    }

                    @Override
                    public void onCancel() {
                        finishAffinity();
                    }
                }, getString(R.string.splash_retry));
    }

    /**
     * The onboarding slides come first until HolderActivity has been shown once (it sets
     * intro_seen); AppIntroActivity itself goes on to HolderActivity when there are no slides.
     */
    private void openNextScreen() {
        if (opened) {
            return;
        }
        // Set before anything else so a broadcast handled later returns at once.
        opened = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        Intent intent;
        // intro_seen is set by HolderActivity; until then the slides come first.
        if (!app.getAppPreferences().getBoolean("intro_seen", false)) {
            intent = new Intent(this, AppIntroActivity.class);
        } else {
            intent = new Intent(this, HolderActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
