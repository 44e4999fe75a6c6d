/*
 * Launch screen that passes its saved state to LocationPermissionHelper, checks the app
 * configuration, then forwards to SplashScreen and finishes itself. validateAndStart and
 * showMissingPermissions are package-private so that same-package code can call them. When the
 * user is sent to the system settings, returnFromSettings makes the next onResume relaunch this
 * activity with its original intent.
 */
package com.galnevel.client;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LauncherActivity extends BaseActivity {

    private static final String TAG = "LauncherActivity";
    
    /**
     * Empty until onRequestPermissionsResult stores the latest request, so the missing-permissions
     * dialog gets non-null arrays even before any result arrives.
     */
    private String[] permissions = new String[0];
    private int[] grantResults = new int[0];

    private boolean returnFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        LocationPermissionHelper.withLocationPermission(this, savedInstanceState);
    }

    @Override
    protected void initializeView() { }


    @Override
    protected void initializeData(Bundle savedInstanceState) { }

    @Override
    protected void addObserver() { }

    @Override
    protected void bindViewWithData() { }

    @Override
    protected void removeObserver() { }

    /**
     * An empty app_Id string resource counts as an invalid configuration. Both the dialog's
     * confirm and cancel paths call finishAffinity, and the early return keeps the splash screen
     * from starting behind the dialog.
     */
    void validateAndStart(Bundle savedInstanceState){
        logKeyHashes();
        if (TextUtils.isEmpty(getString(R.string.app_Id))) {
            Utility.showOKDialogWithCallbackLabelAndTitle(LauncherActivity.this,
                    "Error!",
                    "Invalid App Configuration",
                    new ActionListener() {
                        @Override
                        public void onConfirm() {
                            finishAffinity();
                        }

                        @Override
                        public void onCancel() {
                            finishAffinity();
                        }
                    },
                    "OK");
            return;
        }

        openSplashScreen();
        // Finishing after starting SplashScreen removes the launcher from the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(returnFromSettings){
            restart();
        }
    }

    /**
     * The flag is cleared before relaunching, so a further onResume on this finishing instance
     * does not start the activity a second time.
     */
    public void restart(){
        returnFromSettings = false;
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
        LocationPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    void showMissingPermissions(){
        Utility.showPermissionsMissingDialog(this, new ActionListener() {
            @Override
            public void onConfirm() {
                // Set before opening the app's settings page, so the onResume that follows the
                // user's return relaunches this activity.
                returnFromSettings = true;
                Utility.startInstalledAppDetailsActivity(LauncherActivity.this);
            }

            @Override
            public void onCancel() {
                finishAffinity();
            }
        }, permissions, grantResults);
    }

    private void openSplashScreen() {
        Intent intentSplash = new Intent(LauncherActivity.this, SplashScreen.class);

        AppLogger.warn(TAG, "IS_FROM_GCM: " + getIntent().getBooleanExtra("IS_FROM_GCM", false));
        AppLogger.warn(TAG, "IS_FROM_GCM: data version" + getIntent().getStringExtra("current_data_version"));

        // The data version is forwarded, and the global GCM flag is set, only when the intent
        // carries IS_FROM_GCM and AppConstants.sIsFromGCMIntent is already true.
        if(getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
            AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM", false);
            intentSplash.putExtra("current_data_version", getIntent().getStringExtra("current_data_version"));
        }
        startActivity(intentSplash);
    }

    /**
     * For each signing certificate, logs a Base64 SHA digest (SHA-1 in standard providers) at
     * error level; Base64.DEFAULT ends the text with a newline.
     */
    private void logKeyHashes(){
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (Signature signature : info.signatures) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            md.update(signature.toByteArray());
            AppLogger.error("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
        }
    }
}
