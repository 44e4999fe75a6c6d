/*
 * Hosts the app's main screen: it keeps one back stack of tab fragments in the root frame and
 * routes every request to open a tab through MessageHandler. Push broadcasts, notification
 * dialogs, QR scan results, dynamic links, command data and section requests all end in a Message,
 * sent directly or through restoreState. MessageHandler then clears the back stack and shows the
 * fragment through HomeTabNavigator. Receivers for content updates and errors live between
 * addObserver and removeObserver, while the push receivers live between onResume and onStop.
 * bindViewWithData depends on navigationController, which initializeView creates, and navigation
 * depends on the database that initializeData opens.
 */
package com.galnevel.client;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.customlibs.quick_response_code.CaptureActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.fragment.AppDataSync;
import com.galnevel.client.fragment.HomeTabManager;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.datamodel.entities.UTMData;
import com.galnevel.location.LocationTracker;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.contract.StateRestorer;
import com.galnevel.navigation.ui.NavigationUICommand;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.common.Marker;
import com.galnevel.sections.customnavigation.HtmlAlertDialog;
import com.galnevel.sections.customnavigation.entity.ApplicableLocation;
import com.galnevel.sections.customnavigation.entity.CommandData;
import com.galnevel.sections.customnavigation.entity.SectionData;
import com.galnevel.sections.customnavigation.entity.SubSectionData;
import com.galnevel.sections.login.LoginRequiredFragment;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.user.ContactInviteFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

public class HolderActivity extends BaseActivity implements View.OnClickListener, ProgressHandler, StateRestorer, Marker {
    private static final String TAG = "HolderActivity";
    /**
     * Created in initializeView. Receivers, onBackPressed and MessageHandler call it without a
     * null check, so they rely on initializeView having run first.
     */
    public TopBarManager navigationController;
    public GalneVelDatabase dataManager;
    /**
     * Every tab switch is queued as a Message on this handler rather than run in place. It is
     * built with the no-argument Handler constructor, so it runs on the thread that called
     * initializeView, on a later pass of that thread's loop, after the current call has returned.
     */
    public MessageHandler handler;
    public boolean isFirstLaunch = false;
    public boolean isWaitingForData = false;
    /**
     * Holds the currently selected home tab. getHomeTabData falls back to the first tab when
     * nothing is selected, and onDestroy removes its observers.
     */
    public final SelectedTabObservable homeTabHolder = new SelectedTabObservable();
    public SharedPreferences sharedPreferences;
    private MultyBioDataModel multyBioData;
    /**
     * Set in initializeData when a saved Bundle exists. The fragment manager then rebuilds its own
     * back stack, so bindViewWithData skips building the first fragment.
     */
    private boolean isRestoredFromState;
    /**
     * Recomputed by checkLocationPermission on every onResume. restart() reads it to decide
     * whether to relaunch.
     */
    private boolean hasLocationPermission = false;
    /**
     * Ensures the location permission request is made only once per activity instance. restart()
     * clears it so the next onResume asks again.
     */
    private boolean locationPermissionRequested = false;
    /**
     * Selects how handleQrResult reads a response. Both QR paths set it to 1 before posting their
     * lookup, so the JSON result format is parsed. The default 0 treats the response as a
     * check-in.
     */
    private int qrRequestType = 0;
    /**
     * -1 marks "not yet parsed". Color.parseColor("#FFFFFFFF") also returns -1, so with an opaque
     * white theme colour the cache never fills and the colour is parsed again on each call, though
     * the value returned is still correct.
     */
    private int backgroundColorCache = -1;
    private int textColorCache = -1;
    /**
     * The last arrays passed to onRequestPermissionsResult, handed to the missing-permission
     * dialogs. They stay empty until the first permission result arrives.
     */
    private String[] permissions = new String[0];
    private int[] grantResults = new int[0];
    /**
     * Timestamp of the last session-expired dialog. Its starting value of 0 lets the first
     * broadcast through, because the current time minus 0 is far above 30000 ms.
     */
    private long lastSessionExpiredTime = 0;
    /**
     * Follows content-refresh progress. Most steps are only logged, but a completed fetch
     * relaunches this activity and a secure-connectivity error closes the task.
     */
    BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            switch (action) {
                case "BCAST_BIGAPI_VERSION_CHECK_START":
                    AppLogger.warn(TAG, "DATA_UPDATE Checking For New Content");
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_FOUND":
                    AppLogger.warn(TAG, "DATA_UPDATE New Content found");
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND":
                    AppLogger.warn(TAG, "DATA_UPDATE You have latest content");
                    break;
                case "BCAST_BIGAPI_FETCH_START":
                    AppLogger.warn(TAG, "DATA_UPDATE Fetching New Content");
                    break;
                case "BCAST_BIGAPI_FETCH_COMPLETE":
                    // Records when the content was refreshed, then finishes and restarts this
                    // activity with its own intent and CLEAR_TOP. The new instance runs
                    // initializeData again, which reloads the app data and rebuilds the screen
                    // from the new content.
                    MyGalneVelApplication.lastContentUpdateTime = System.currentTimeMillis();
                    AppLogger.warn(TAG, "DATA_UPDATE New Content Fetched successfully");
                    navigationController.refreshNavigator();
                    finish();
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(getIntent());
                    break;
                case "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR":
                    AppLogger.warn(TAG, "DATA_UPDATE Failed to fetch content");
                    break;
                case "BCAST_SECURE_CONNECTIVITY_ERROR":
                    AppLogger.warn(TAG, "SSL ERROR");
                    ToastUtils.showLongToast(context, R.string.error_msg_secure_connectivity);
                    // finishAffinity closes this activity together with the activities below it in
                    // the task, so the app exits after the toast.
                    finishAffinity();
                    break;
            }

        }
    };
    /**
     * Registered with every action in AppConstants.broadcastActions. Actions that have no case
     * here arrive and are ignored.
     */
    BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            String error = intent.getStringExtra("message");
            switch (action) {
                case "BCAST_REQUEST_SERVER_ERROR":
                    // The server's own message is shown when the broadcast carries one; otherwise
                    // the generic server-error string is used.
                    if (!TextUtils.isEmpty(error)) {
                        SnackbarUtils.showLong(HolderActivity.this, error);
                    } else {
                        SnackbarUtils.showLong(HolderActivity.this, R.string.error_message_request_server);
                    }
                    break;
                case "BCAST_REQUEST_NETWORK_ERROR":
                    SnackbarUtils.showLong(HolderActivity.this, R.string.error_message_request_network);
                    break;
                case "BCAST_REQUEST_TIMED_OUT":
                    SnackbarUtils.showLong(HolderActivity.this, R.string.error_message_request_time_out);
                    break;
                case "BCAST_CONNECTIVITY_ERROR":
                    SnackbarUtils.showLong(HolderActivity.this, R.string.msg_no_network);
                    break;
                case "BCAST_USER_LOGGED_IN":
                    // Login and logout are handled the same way. The first tab's root is rebuilt,
                    // because a login-only tab changes between LoginRequiredFragment and its real
                    // screen, and the left slider is refreshed so its entries match the new login
                    // state.
                    showFirstFragment(false);
                    navigationController.refreshLeftSlider();
                    break;
                case "BCAST_USER_LOGGED_OUT":
                    showFirstFragment(false);
                    navigationController.refreshLeftSlider();
                    break;
                case "BCAST_FAN_SESSSION_EXPIRED":
                    // Show the session-expired dialog at most once every 30 seconds
                    if (System.currentTimeMillis() - lastSessionExpiredTime > 30 * 1000) {
                        lastSessionExpiredTime = System.currentTimeMillis();
                        // The back stack is cleared before the dialog appears. Confirming logs out
                        // and, only when logout succeeds, opens the login screen. A failed logout
                        // or a cancel leaves the user on the cleared stack.
                        HomeTabNavigator.clearBackStack(HolderActivity.this);
                        // Used when the broadcast has no "message" extra.
                        if (TextUtils.isEmpty(error))
                            error = "Looks like your session has expired. Please login again.";
                        Utility.showOKDialogWithCallback(HolderActivity.this, error, new ActionListener() {
                            @Override
                            public void onConfirm() {
                                UserController.getInstance(HolderActivity.this).logOut(HolderActivity.this, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        UserController.getInstance(HolderActivity.this).openLoginScreenAsSection(HolderActivity.this);

                                    }

                                    @Override
                                    public void onFailure(Object result) {

                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;
            }
        }
    };
    /**
     * Handles QR_CODE_SCANNER messages that carry a "result" string by posting the server lookup
     * that onActivityResult also uses. Returning false lets Handler.handleMessage run as well.
     */
    public Handler qrHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what == AppConstants.QR_CODE_SCANNER) {
                String resultCode = msg.getData().getString("result");
                if (resultCode != null) {
                    qrRequestType = 1;
                    // The lookup sends the app id and the scanned code as headers. A successful
                    // response goes to handleQrResult, and a failure is dropped without any
                    // message.
                    ApiRequest request = new ApiRequest().addHeader("mobapp_id", app.getMobileAppId()).addHeader("qr_code", resultCode);
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleQrResult(result.toString());
                        }

                        @Override
                        public void onFailure(Object result) {

                        }
                    };
                    app.executeAsync(HolderActivity.this, "https://backend.example/qr_codes/get_qr_data.json", callback, request);
                }
            }
            return false;
        }
    });
    /**
     * Registered for "sync_points". Every broadcast starts a version-check sync, even one without
     * extras. A dialog appears only when "message" is present and "show_alert" is true.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppDataSync.startSync(HolderActivity.this, AppDataSync.SyncAction.check_version, true);
            if (intent != null) {
                final String msg = intent.getStringExtra("message");
                if (msg != null) {
                    AppLogger.warn(TAG, "onReceive: PUSHDATA " + intent.getStringExtra("message"));
                    if (intent.getBooleanExtra("show_alert", false)) {
                        String point = intent.getStringExtra("points");
                        RedeemCodeDialog redeemCodeDialog;
                        if (point != null) {
                            // A minus sign marks a deduction. For example, "-50" opens the
                            // PUSH_DEDUCED dialog with the "nice" button, while "50" opens
                            // PUSH_ADDED with the "wow" button. When "points" is absent, a plain
                            // dialog with the app name as title is shown instead.
                            if (point.contains("-")) {
                                redeemCodeDialog = new RedeemCodeDialog(point, msg, getString(R.string.btn_label_nice), null, RedeemCodeDialog.CodeType.PUSH_DEDUCED, true);
                            } else {
                                redeemCodeDialog = new RedeemCodeDialog(point, msg, app.getString(R.string.btn_lbl_wow), null, RedeemCodeDialog.CodeType.PUSH_ADDED, true);
                            }
                            redeemCodeDialog.show(getSupportFragmentManager(), "push_dialog");
                        } else {
                            Utility.showDialog(HolderActivity.this, getString(R.string.app_name), msg);
                        }
                    }
                }
            }
        }
    };
    /**
     * Registered for "launch_notification_dialog". It first cancels all of this app's shown
     * notifications, then shows a dialog only when "notif_type" is 0, which is also the value used
     * when the extra is missing.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.info(TAG, "onReceive:  **PUSH2** " + HolderActivity.this);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            if (intent != null) {
                int value = intent.getIntExtra("notif_type", 0);
                if (value == 0) {
                    String message;
                    String title;
                    String btnOk = getString(R.string.str_okay);
                    String btnCancel = null;
                    // A stored push payload takes priority over the intent's message. When its getAppTabId()
                    // value is present, the dialog gets View and Cancel buttons so the user can
                    // open the target tab.
                    if (app.getPushPayload() != null) {
                        message = app.getPushPayload().getMessage();
                        title = app.getPushPayload().getFormTitle();
                        if (app.getPushPayload().getAppTabId() != null) {
                            btnOk = getString(R.string.str_view);
                            btnCancel = getString(R.string.str_cancel);
                        }
                    } else {
                        message = intent.getStringExtra("message");
                        title = null;
                    }
                    showNotificationDialog(message, title, btnOk, btnCancel);
                }
            }
        }
    };

    /**
     * Lazily selects the first tab. The value is read back from the holder after setting it, so
     * callers get whatever the holder stores.
     */
    public HomeTabData getHomeTabData() {
        HomeTabData tabData = homeTabHolder.getSelectedHomeTabData();
        if (tabData == null) {
            homeTabHolder.setSelectedHomeTabData(app.getNavigationManager().getFirstTab());
            tabData = homeTabHolder.getSelectedHomeTabData();
        }
        return tabData;
    }

    @Override
    protected void initializeView() {

        // Marks the intro as seen on the first start of this activity. Later starts leave the flag
        // as it is.
        if (!app.getAppPreferences().getBoolean("intro_seen", false)) {
            app.getAppPreferences().edit().putBoolean("intro_seen", true).apply();
        }

        sharedPreferences = app.getAppPreferences();
        handler = new MessageHandler();
        navigationController = new TopBarManager(this, app.getNavigationLayout());

        // Writes the app signature hash to the error log, then passes a null parameter map to the
        // analytics tracker.
        AppLogger.error("FB Key Hash", "Key:" + ClientActions.getAppSignatureHash(this));

        AnalyticsTracker.getInstance(getApplicationContext()).addParams((Map) null);

        // The store-version check is posted 10 ms later, so it runs after initializeView returns.
        // It is skipped if the app has gone to the background by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!app.isInBackground())
                    ClientActions.checkAppStoreVersion(HolderActivity.this);
            }
        }, 10);

        AppLogger.info("SERIAL_NUMBER", "*" + Build.SERIAL);
        AppLogger.info("DEVICE_ID 1", "*" + Utility.getUniqueIdentifierOfDevice(this));
        AppLogger.info("DEVICE_ID 2", "*" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));


        // When the app was started from a push, this shows the same dialog as
        // notificationReceiver. OK runs handlePushNotification, which opens the payload's tab, and
        // Cancel drops the payload. A tab id in the payload switches the buttons to View and
        // Cancel.
        if (AppConstants.sIsFromGCM) {
            String btnOk = getString(R.string.str_okay);
            String btnCancel = null;
            if (app.getPushPayload() != null) {
                String msg = app.getPushPayload().getMessage();
                String title = app.getPushPayload().getFormTitle();
                if (app.getPushPayload().getAppTabId() != null) {
                    btnOk = getString(R.string.str_view);
                    btnCancel = getString(R.string.str_cancel);
                }
                showNotificationDialog(msg, title, btnOk, btnCancel);
            }
        }


        // Runs asynchronously. Any deep-link navigation arrives after the first fragment is shown
        // and replaces it through restoreState.
        handleDynamicLink();

    }

    /**
     * Reads any Firebase dynamic link carried by the launch intent. Both listeners are tied to
     * this activity, so they are dropped when it stops. Null link data means no link was present,
     * and nothing happens. A "to" value other than "screen" or "signup" is ignored, and "signup"
     * without "ref_code" is ignored too. FIRST_TIME is set to false whenever link data arrives.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            app.getAppPreferences().edit().putBoolean("FIRST_TIME", false).apply();
                            deepLink = pendingDynamicLinkData.getLink();
                            AppLogger.error(TAG, "Dynamic Link: onSuccess" + deepLink);
                            String intent = deepLink.getQueryParameter("to");
                            if (intent != null) {
                                switch (intent) {
                                    case "screen":
                                        handleAppDeepLink(deepLink);
                                        break;
                                    case "signup":
                                        String referralCode = deepLink.getQueryParameter("ref_code");
                                        if (referralCode != null) handleReferralLink(deepLink);
                                        break;
                                }
                            }
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLogger.verbose(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Builds the push dialog. OK calls handlePushNotification, which reads app.getPushPayload(),
     * so the payload has to stay set until then. Cancel clears the payload so it is not acted on
     * later.
     */
    public void showNotificationDialog(String msg, String title, String btnOk, String btnCancel) {
        new DialogWithImageAndText(HolderActivity.this, msg, title, btnOk, btnCancel, new DialogWithImageAndText.OnButtonClickListener() {
            @Override
            public void onOkayButtonClicked() {
                AppLogger.error(TAG, "OkayClicked");
                handlePushNotification();
            }

            @Override
            public void onCancelButtonClicked() {
                AppLogger.error(TAG, "Cancel   Clicked");
                app.setPushPayload(null);
            }
        });
    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {

        // Opens the shared database instance here, and onDestroy closes it. loadAppData runs
        // before any view binding that reads tabs.
        dataManager = GalneVelDatabase.getInstance();
        dataManager.open();
        app.loadAppData();
        if (savedInstanceState != null) {
            isRestoredFromState = true;
        }
    }

    @Override
    protected void bindViewWithData() {

        // Uses navigationController from initializeView. A fresh start shows the first tab's root,
        // while a restored start keeps the stack the framework rebuilt.
        navigationController.startNavigator();
        if (!isRestoredFromState) {
            showFirstFragment(false);
        }
    }

    @Override
    protected void addObserver() {
        // Only the content-update actions listed here reach contentUpdateReceiver, and
        // removeObserver unregisters both receivers.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BCAST_BIGAPI_VERSION_CHECK_START");
        intentFilter.addAction("BCAST_BIGAPI_NEW_VERSION_FOUND");
        intentFilter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
        intentFilter.addAction("BCAST_BIGAPI_FETCH_START");
        intentFilter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
        intentFilter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");
        intentFilter.addAction("BCAST_SECURE_CONNECTIVITY_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(contentUpdateReceiver, intentFilter);

        IntentFilter errorFilter = new IntentFilter();
        for (String action : AppConstants.broadcastActions) {
            errorFilter.addAction(action);
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(errorReceiver, errorFilter);

    }

    @Override
    protected void removeObserver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contentUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);

    }

    public UserController getUserController() {
        return UserController.getInstance(this);
    }

    @Override
    protected void onResume() {
        // Marks tabs as ready for the visible period. onStop sets the flag back to false.
        HomeTabManager.setReady(true);
        AppLogger.warn(TAG, "UNIQUE: isAppInBackground" + app.isInBackground());
        // A return from the background starts a version check before super.onResume runs.
        if (app.isInBackground()) {
            AppDataSync.startSync(this, AppDataSync.SyncAction.check_version, true);
            AppLogger.info(TAG, "App Restored from background");
        }

        super.onResume();

        // Each receiver is unregistered before being registered again, so repeated onResume calls
        // leave at most one registration each. onStop removes both.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("sync_points"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("launch_notification_dialog"));

        // Resets the navigation manager's refresh flag on every resume.
        app.getNavigationManager().setNeedsRefresh(false);

        // A missing or empty "status" stays 0. A stored "9" gives status 9, which triggers the
        // delinquency check below. The value has to be a decimal integer for parseInt.
        SharedPreferences employeePrefs = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        int status = 0;
        if (!employeePrefs.getString("status", "").equals("")) {
            status = Integer.parseInt(employeePrefs.getString("status", "0"));
        }

        if (status == 9) {
            MobappDataModel mobAppDataModel = null;
            try {
                // Parses the stored "Mobapp" JSON and records its category id. A JSONException is
                // only printed, leaving the model null and the dialog skipped.
                mobAppDataModel = app.getJsonParsingData().setMobappDataModel(new JSONObject(employeePrefs.getString("Mobapp", null)));
                app.setCategoryId(mobAppDataModel.getCategory_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The warning cannot be dismissed by back or outside touch. OK finishes this activity
            // and then the whole task, with the message taken from the app settings.
            if (mobAppDataModel != null && mobAppDataModel.isDelinquent()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning)
                        .setMessage(getMobAppSettings().getDisable_message())
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                        finishAffinity();
                                    }
                                }
                        )
                        .setCancelable(false)
                        .create().show();
            }
        }

        // Permission state is read on every resume, but the request is made only once per instance
        // until restart() resets the flag.
        checkLocationPermission();
        if (!locationPermissionRequested) {
            locationPermissionRequested = true;
            PermissionHelper.requestLocationPermission(this);
        }
        // Runs last, after receivers and checks are in place, so a tab recorded before a login
        // opens on resume.
        showPendingHomeTab();
    }

    /**
     * Theme colours are stored without "#". For example, "1A2B3C" becomes "#1A2B3C" and parses to
     * 0xFF1A2B3C, which is then cached. An empty or malformed value makes parseColor throw
     * IllegalArgumentException.
     */
    public int getBackgroundColor() {
        if (backgroundColorCache == -1) {
            String backColorCode = "#" + app.getThemeConfig().getTopBarTheme().getBackground_color();
            backgroundColorCache = Color.parseColor(backColorCode);
        }
        return backgroundColorCache;
    }

    public int getTextColor() {
        if (textColorCache == -1) {
            String textColorCode = "#" + app.getThemeConfig().getTopBarTheme().getText_color();
            textColorCache = Color.parseColor(textColorCode);
        }
        return textColorCache;
    }

    /**
     * Not cached, so the theme value is parsed on every call. getAccentTextColor2 works the same
     * way.
     */
    public int getAccentColor2() {
        String accentColorCode = "#" + app.getThemeConfig().getAccentTheme().getAccentColor();
        return Color.parseColor(accentColorCode);
    }

    public int getAccentTextColor2() {
        String accentTextColorCode = "#" + app.getThemeConfig().getAccentTheme().getAccentTextColor();
        return Color.parseColor(accentTextColorCode);
    }

    /**
     * The string is passed on as the tab id of the two-argument overload. A null or empty value
     * changes nothing.
     */
    public void setBackgroundImage(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            setBackgroundImage(localPath, null);
        }
    }

    /**
     * Looks up the tab's background image path in the database. A null, empty or literal "null"
     * path counts as no image. With no target view, the image layout is inflated into the root
     * frame after all of the frame's children are removed. With no image, or on any exception, the
     * default colours are used: col_def_bg on the frame, or color_window_background on the given
     * view.
     */
    public void setBackgroundImage(String selectedTabId, ImageView backgroundImageView) {
        FrameLayout frame = (FrameLayout) findViewById(R.id.rootFrameLayout);
        try {
            dataManager.open();
            String localPath = dataManager.getTableSections().getTabBgImage(selectedTabId);
            if (!TextUtils.isEmpty(localPath) && !localPath.equals("null")) {
                if (backgroundImageView == null) {
                    View view = LayoutInflater.from(HolderActivity.this).inflate(R.layout.background_image, null);
                    ImageView imageView1 = (ImageView) view.findViewById(R.id.backimage);
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(HolderActivity.this).load(localPath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView1);
                    frame.removeAllViews();
                    frame.addView(view);
                } else {
                    Glide.with(HolderActivity.this).load(localPath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(backgroundImageView);
                }
            } else {
                if (backgroundImageView == null) {
                    frame.removeAllViews();
                    frame.setBackground(null);
                    frame.setBackgroundResource(R.color.col_def_bg);
                } else {
                    backgroundImageView.setBackgroundColor(ContextCompat.getColor(HolderActivity.this, R.color.color_window_background));
                }
            }
        } catch (Exception e) {
            if (backgroundImageView == null) {
                frame.removeAllViews();
                frame.setBackground(null);
                frame.setBackgroundResource(R.color.col_def_bg);
            } else {
                backgroundImageView.setBackgroundColor(ContextCompat.getColor(HolderActivity.this, R.color.color_window_background));
            }
        }
    }

    /**
     * Checked in this order: an open navigator bar is just closed; with more than one entry, the
     * top screen handles back itself or is popped; otherwise, with exactly one entry, either the
     * exit dialog appears or the first tab's root is restored. With zero entries nothing happens
     * apart from hiding progress.
     */
    @Override
    public void onBackPressed() {
        hideProgress(null);
        FragmentManager fm = getSupportFragmentManager();
        if (navigationController.isNavigatorActive()) {
            navigationController.hideNavigatorBar();
        } else if (fm.getBackStackEntryCount() > 1) {
            Fragment topFragment = HomeTabNavigator.getTopFragment(fm);
            if (topFragment != null && topFragment instanceof TopBarScreen && ((TopBarScreen) topFragment).isOverrideBackutton()) {
                ((TopBarScreen) topFragment).onBackPressed();
            } else {
                fm.popBackStackImmediate();
            }

            // Once the pop leaves only the tab's root and it matches the current tab fragment, the
            // selection goes back to the first tab, which keeps the selected tab in step with the
            // stack.
            if (fm.getBackStackEntryCount() == 1) {
                if (isSameFragmentAsCurrent()) {
                    homeTabHolder.setSelectedHomeTabData(app.getNavigationManager().getFirstTab());
                }
            }
        } else {

            // Exactly one entry means the user is on a root. On the current tab's root, back asks
            // to exit. On any other root, back pops it and rebuilds the first tab's root, so back
            // never leaves an empty frame.
            if (fm.getBackStackEntryCount() == 1) {
                navigationController.refreshNavigator();
                if (isSameFragmentAsCurrent()) {
                    ClientActions.showExitDialog(this);
                } else {
                    try {
                        fm.popBackStackImmediate();
                        showFirstFragment(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Acts only when the stack is empty, when its top fragment has the same class as the current
     * or newly created tab fragment, when it is a LoginRequiredFragment, or when forceShow is
     * true. Other screens on top are left alone. It always builds the first tab, not the selected
     * one, and a login-only first tab shows LoginRequiredFragment to logged-out users.
     */
    public void showFirstFragment(boolean forceShow) {

        FragmentManager fm = getSupportFragmentManager();
        Fragment topFragment = HomeTabNavigator.getTopFragment(fm);
        Fragment currentFragment = HomeTabNavigator.getCurrentTabFragment(this);
        Fragment newFragment = HomeTabNavigator.createCurrentTabFragment(this);
        if (topFragment == null || topFragment.getClass()
                .getName()
                .equalsIgnoreCase(currentFragment.getClass().getName())
                || topFragment.getClass()
                .getName()
                .equalsIgnoreCase(newFragment.getClass().getName())
                || topFragment instanceof LoginRequiredFragment ||
                forceShow) {
            Fragment fragment = null;
            HomeTabData homeTabData = app.getNavigationManager().getFirstTab();
            if (HomeTabNavigator.isLoginRequiredTab(homeTabData, this)) {
                if (isUserLoggedIn()) {
                    Bundle extra = new Bundle();
                    extra.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragment = HomeTabNavigator.resolveFragment(this, extra);
                } else {
                    fragment = new LoginRequiredFragment();
                }
            } else {
                Bundle extra = new Bundle();
                extra.putParcelable("HOME_TAB_DATA", homeTabData);
                fragment = HomeTabNavigator.resolveFragment(this, extra);
            }
            // Both branches give the fragment a visible top bar, the menu icon and a
            // NAVIGATION_UI_COMMAND titled with the tab's custom name. Arguments the resolved
            // fragment already has are kept and extended.
            if (fragment.getArguments() != null) {
                Bundle arg = fragment.getArguments();
                UiCommandBuilder builder = new UiCommandBuilder(arg).showTopBar().showMenuIcon();
                Bundle args = builder.getBundle();
                NavigationUICommand uiCommand = NavigationUICommand
                        .createWithMenuTitle(homeTabData.getTabCustomName())
                        .applyBundle(args);
                args.putParcelable("NAVIGATION_UI_COMMAND", uiCommand);
                fragment.setArguments(args);
                AppLogger.info(TAG, "callFistFragment: ");
            } else {
                Bundle arg = new Bundle();
                UiCommandBuilder builder = new UiCommandBuilder(arg).showTopBar().showMenuIcon();
                Bundle bundle = builder.getBundle();
                NavigationUICommand uiCommand = NavigationUICommand
                        .createWithMenuTitle(homeTabData.getTabCustomName())
                        .applyBundle(bundle);
                bundle.putParcelable("NAVIGATION_UI_COMMAND", uiCommand);
                fragment.setArguments(bundle);
            }
            homeTabHolder.setSelectedHomeTabData(homeTabData);
            if (fragment != null) {
                // The whole stack is popped so the new root is its only entry. After
                // addToBackStack the count is 1, which is the value onBackPressed and
                // isSameFragmentAsCurrent treat as "at a tab root". commitAllowingStateLoss lets
                // this run after state has been saved, for example from a broadcast.
                while (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }
                setupLoginButton();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.rootFrameLayout, fragment, "first_fragment_tag");
                ft.addToBackStack("first_fragment_tag").setReorderingAllowed(true).commitAllowingStateLoss();
            }
        }
    }

    private void setupLoginButton() {
        // No login button is added when login is disabled or when neither GalneVel nor social
        // login is enabled in the settings.
        if (app.isLoginDisabled()) return;
        if (getMobAppSettings().isGalnevelLogin() || getMobAppSettings().isSocialLogin()) {
            View.OnClickListener loginOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserController.getInstance(HolderActivity.this).openLoginScreenAsSection(HolderActivity.this);
                }
            };
            Utility.addLoginButton(this, this).setOnClickListener(loginOnClick);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.error(TAG, "onActivityResult:  reqCode" + requestCode);
        // A scanned URL is looked up on the server and the reply goes to handleQrResult, while any
        // other text goes to ClientActions.submitQrCode. Request 20 records an activity. After any
        // result, an empty stack gets the first tab's root, and a top screen that asks for it
        // receives the result too.
        if (requestCode == AppConstants.QR_CODE_SCANNER && resultCode == RESULT_OK) {
            // A RESULT_OK from the scanner is expected to carry an intent, since data is read
            // without a null check.
            String result = data.getStringExtra("result");
            if (result != null) {
                qrRequestType = 1;
                if (ClientActions.isValidUrl(result)) {
                    ApiRequest request = new ApiRequest().addHeader("mobapp_id", app.getMobileAppId()).addHeader("qr_code", result);
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleQrResult(result.toString());
                        }

                        @Override
                        public void onFailure(Object result) {

                        }
                    };
                    app.executeAsync(this, "https://backend.example/qr_codes/get_qr_data.json", callback, request);
                } else {
                    ClientActions.submitQrCode(result, this);
                }
            }
        } else if (requestCode == 20) {
            ClientActions.saveActivity(HolderActivity.this);
        }
        if (HolderActivity.this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showFirstFragment(false);
        }
        Fragment fragment = HolderActivity.this.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        if (fragment != null && fragment instanceof TopBarScreen && ((TopBarScreen) fragment).doForceOnActivityResult()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The location listener is removed while the activity is paused, so no location updates
        // arrive in the background.
        LocationTracker tracker = LocationTracker.getInstance();
        tracker.removeLocationListener();

    }

    @Override
    protected void onDestroy() {
        // Closes the shared database opened in initializeData and clears and nulls the static
        // parse map. An exception while clearing the map is only printed.
        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        galneVelDatabase.close();
        try {
            if (JSONParsingData.sHashMap != null) {
                JSONParsingData.sHashMap.clear();
                JSONParsingData.sHashMap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        homeTabHolder.deleteObservers();
        super.onDestroy();
    }

    /**
     * In mode 1 the reply is expected to look like {"result":{"status":1,"data":{...}}}. A
     * non-zero status builds a QRCodeResultDataModel from data, while status 0 shows
     * result.message as a toast. In any other mode a reply containing "id" shows a check-in toast.
     * Parse errors are only printed, and a null reply does nothing.
     */
    public void handleQrResult(String retrievedData) {
        if (retrievedData != null) {
            if (qrRequestType == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(retrievedData);
                    boolean jsonDecode = jsonObject.getJSONObject("result").getInt("status") == 0 ? false : true;
                    if (jsonDecode) {
                        QRCodeResultDataModel qrCodeResultDataModel = new QRCodeResultDataModel();
                        JSONObject qrRdata = jsonObject.getJSONObject("result").getJSONObject("data");
                        // Each field goes through handleNullForString with "-1" as the fallback
                        // argument, or "" for custom. A key missing from data makes getString
                        // throw, which ends in the catch below.
                        qrCodeResultDataModel.setTab_id(app.getJsonParsingData().handleNullForString(qrRdata.getString("tab_id"), "-1"));
                        qrCodeResultDataModel.setSection_id(app.getJsonParsingData().handleNullForString(qrRdata.getString("section_id"), "-1"));
                        qrCodeResultDataModel.setRecord_id(app.getJsonParsingData().handleNullForString(qrRdata.getString("record_id"), "-1"));
                        qrCodeResultDataModel.setCustom(app.getJsonParsingData().handleNullForString(qrRdata.getString("custom"), ""));
                        qrCodeResultDataModel.setType(app.getJsonParsingData().handleNullForString(qrRdata.getString("type"), "-1"));
                        ClientActions.handleQrCodeResult(qrCodeResultDataModel, this);
                    } else {
                        Toast.makeText(this, jsonObject.getJSONObject("result").getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (new JSONObject(retrievedData).has("id")) {
                        Toast.makeText(this, "Checked In at " + app.getAppName(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The drawer toggles only in the LEFT_SLIDER and TOP_DOUBLE_BAR layouts. The two-row bar
     * button uses the visibility of parentRLTwoRow to choose between show and hide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appDrawer:
                if (app.getNavigationLayout() == LayoutType.LEFT_SLIDER || app.getNavigationLayout() == LayoutType.TOP_DOUBLE_BAR) {
                    navigationController.toggleDrawer();
                }
                break;
            case R.id.drawer:
                RelativeLayout parentRL = (RelativeLayout) findViewById(R.id.parentRLTwoRow);
                if (parentRL.getVisibility() == View.GONE) {
                    navigationController.showNavigatorBar();
                } else {
                    navigationController.hideNavigatorBar();
                }
                break;
        }
    }

    /**
     * Mirrors onResume. The ready flag is cleared, progress is hidden, and both push receivers are
     * removed, so pushes arriving while stopped are not shown here.
     */
    @Override
    protected void onStop() {
        HomeTabManager.setReady(false);
        super.onStop();
        hideProgress(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);

    }

    /**
     * Stores the app id, top bar theme and navigation layout next to the framework's own state. On
     * restore, initializeData sees the non-null Bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("APP_ID", app.getMobileAppId());
        outState.putSerializable("hometop_bar", app.getThemeConfig().getTopBarTheme());
        outState.putSerializable("icon_layout", app.getNavigationLayout());
        super.onSaveInstanceState(outState);

    }

    /**
     * Always clears the request flag so the next onResume asks for location again. The activity is
     * relaunched with its own intent only when permission is still missing.
     */
    public void restart() {
        locationPermissionRequested = false;
        if (!hasLocationPermission) {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Only fine location is checked. The result is stored rather than returned.
     */
    void checkLocationPermission() {
        hasLocationPermission = PermissionUtils.hasSelfPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION});

    }

    /**
     * Confirming opens this app's system settings page, and cancelling closes the whole task. The
     * dialog gets the arrays saved by onRequestPermissionsResult.
     */
    void showMissingPermissionDialog() {
        Utility.showPermissionsMissingDialog(this, new ActionListener() {
            @Override
            public void onConfirm() {
                Utility.startInstalledAppDetailsActivity(HolderActivity.this);
            }

            @Override
            public void onCancel() {
                finishAffinity();
            }
        }, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saved before PermissionHelper runs, because PermissionHelper may call one of the
        // missing-permission dialogs, which read these fields.
        this.permissions = permissions;
        this.grantResults = grantResults;
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The scanner's answer returns through onActivityResult with QR_CODE_SCANNER as the request
     * code.
     */
    public void startQrScanner() {
        Intent intent = new Intent(HolderActivity.this, CaptureActivity.class);
        startActivityForResult(intent, AppConstants.QR_CODE_SCANNER);
    }

    void showMissingPermissionDialogOnRetry() {
        Utility.showPermissionsMissingDialog(this, new ActionListener() {
            @Override
            public void onConfirm() {
                Utility.startInstalledAppDetailsActivity(HolderActivity.this);
            }

            @Override
            public void onCancel() {
                finishAffinity();
            }
        }, permissions, grantResults);
    }

    public UserController.LoginMethod getLoginMethod() {
        return getUserController().loginMethod(this);
    }

    public FanModel getFanModel2() {
        return getUserController().getFanModel(this);
    }

    public boolean isUserLoggedIn() {
        return getUserController().loginMethod(this) != UserController.LoginMethod.NOT_LOGGED_IN;
    }

    /**
     * Returns null for a logged-out user. Otherwise it returns the fan id of the stored fan model.
     */
    public String getFanId2() {
        if (getUserController().loginMethod(this) != UserController.LoginMethod.NOT_LOGGED_IN) {
            return getUserController().getFanModel(this).getFanId();
        }
        return null;
    }

    public MultyBioDataModel getMultyBioData() {
        return multyBioData;
    }

    public void setMultyBioData(MultyBioDataModel multyBioData) {
        this.multyBioData = multyBioData;
    }

    /**
     * A feature id of "-1" asks to exit. Any other id is sent to the handler as a tab switch.
     * Every tab except 1003 and 1004 clears the stack. Features 18, 36, 26 and 17, and anything opened
     * inside navigation, show a back button instead of the menu. A non-numeric id would throw in
     * Integer.valueOf.
     */
    @Override
    public void restoreState(Bundle sateData) {
        // The bundle has to carry HOME_TAB_DATA. A missing entry makes tabData null, and the
        // getFeatureId call then fails.
        HomeTabData tabData = sateData.getParcelable("HOME_TAB_DATA");
        String tabId = tabData.getFeatureId();
        if (tabId.equals("-1")) {
            android.os.Message msg = new android.os.Message();
            msg.arg1 = AppConstants.ACTION_APP_EXIT_WARNING;
            handler.sendMessage(msg);
        } else {
            // For example, feature "1003" keeps the current stack and stacks on top of it, while
            // feature "5" gets clear-stack, so MessageHandler pops before showing it.
            if (Integer.valueOf(tabId) != 1003 && Integer.valueOf(tabId) != 1004)
                tabData.setClearStack(true);
            UiCommandBuilder builder = new UiCommandBuilder(sateData);
            if (tabId.equalsIgnoreCase("18") || tabId.equalsIgnoreCase("36") ||
                    tabId.equalsIgnoreCase("26") || tabId.equalsIgnoreCase("17")) {
                builder.hideMenuIcon();
            } else {
                builder.showMenuIcon();
            }

            if (sateData.containsKey("OPEN_INSIDE_NAVIGATION")) {
                builder.hideMenuIcon();
            }

            builder.setHomeTabData(tabData);
            // Queued, so the fragment appears after this method returns. The navigator bar is
            // already hidden by then.
            android.os.Message msg = new android.os.Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
            msg.obj = builder.getBundle();
            handler.sendMessage(msg);
        }
        navigationController.hideNavigatorBar();

    }

    /**
     * Opens the tab named by the payload's getAppTabId() value. In the default layout, a tab missing from
     * the home tabs gets a back button and its own title. An unknown tab resets the push-launch
     * flag. Any exception is only logged.
     */
    private void handlePushNotification() {
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        try {
            if (app.getPushPayload() != null) {
                MyGalneVelApplication.PushPayload payload = app.getPushPayload();
                AppLogger.error(TAG, "Data in Push: " + payload.toString());
                HomeTabData tabData = database.getTableSections().getTabById(payload.getAppTabId());
                if (tabData != null) {
                    // Marks the screen as opened from a push. MessageHandler.onPushContentClosed
                    // clears this flag and the payload once that screen closes.
                    AppConstants.sIsFromGCM = true;
                    android.os.Message msg = new android.os.Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                    Bundle data = new Bundle();
                    if (app.getNavigationLayout() == LayoutType.DEFAULT) {
                        boolean isSelected = false;
                        // Ids are compared ignoring case. A payload tab that is one of the home
                        // tabs keeps the normal menu, and only tabs outside them get the back
                        // button and custom title.
                        for (HomeTabData iData : app.getNavigationManager().getTabs()) {
                            if (iData.get_id() != null && iData.get_id().equalsIgnoreCase(tabData.get_id())) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (!isSelected) {
                            UiCommandBuilder builder = new UiCommandBuilder(data);
                            builder.hideMenuIcon().setTopBarTitle(tabData.getTabCustomName());
                            data = builder.getBundle();
                        }
                    }
                    data.putParcelable("HOME_TAB_DATA", tabData);
                    // Screen and record ids are added only when non-empty, so the target screen
                    // falls back to the tab's default view.
                    if (payload.getScreenId() != null && !payload.getScreenId().isEmpty())
                        data.putString("screen_id", payload.getScreenId());
                    if (payload.getRecordId() != null && !payload.getRecordId().isEmpty())
                        data.putString("record_id", payload.getRecordId());
                    msg.obj = data;
                    handler.sendMessage(msg);
                    onHomeTabSelected(tabData);
                    navigationController.selectNavigatorItem(payload.getAppTabId());

                } else {
                    AppConstants.sIsFromGCM = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MobAppSettingDataModel getMobAppSettings() {
        return app.getMobAppSettings();
    }

    /**
     * All parts must hold. For example, referral required with reference "10" and referral "5"
     * gives true, while either value "0" or null gives false. Non-numeric strings make parseInt
     * throw.
     */
    public boolean isReferralMoneyEnabled() {
        return getMobAppSettings().is_referral_required() &&
                (getFanModel2().getReferenceMoney() != null && Integer.parseInt(getFanModel2().getReferenceMoney()) > 0 &&
                        getFanModel2().getReferralMoney() != null && Integer.parseInt(getFanModel2().getReferralMoney()) > 0);
    }

    /**
     * Same rule as isReferralMoneyEnabled, applied to reference and referral points.
     */
    public boolean isReferralPointsEnabled() {
        return getMobAppSettings().is_referral_required() &&
                ((getFanModel2().getReferencePoints() != null && Integer.parseInt(getFanModel2().getReferencePoints()) > 0 &&
                        getFanModel2().getReferralPoints() != null) && Integer.parseInt(getFanModel2().getReferralPoints()) > 0);
    }

    private void showPendingHomeTab() {
        // the tab recorded before a group login may hold only its id: the stored tab in full, if the group has it
        HomeTabData tabData = app.getPendingHomeTab() == null ? null : HomeTabNavigator.getHomeTab(app.getPendingHomeTab().get_id());
        // The pending tab is cleared in both branches, so it is acted on at most once, and a tab
        // the stored data lacks is dropped.
        if (tabData != null) {
            android.os.Message msg = new android.os.Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
            Bundle data = new Bundle();
            data.putParcelable("HOME_TAB_DATA", tabData);
            msg.obj = data;
            handler.sendMessage(msg);
            onHomeTabSelected(tabData);
            navigationController.selectNavigatorItem(tabData.get_id());
            app.setPendingHomeTab((HomeTabData) null);
        } else {
            app.setPendingHomeTab((HomeTabData) null);
        }
    }

    /**
     * The top fragment must have the same class as the current tab fragment. When both expose
     * HomeTabData, their ids must also match, so two screens of one class for different tabs
     * compare unequal. A class match without tab data counts as the same.
     */
    private boolean isSameFragmentAsCurrent() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment topFragment = HomeTabNavigator.getTopFragment(fm);
        Fragment currentFragment = HomeTabNavigator.getCurrentTabFragment(this);
        if (topFragment != null && topFragment
                .getClass()
                .getName()
                .equalsIgnoreCase(currentFragment.getClass().getName())) {
            if (currentFragment instanceof HomeTabSource && topFragment instanceof HomeTabSource) {
                HomeTabData current = ((HomeTabSource) currentFragment).getHomeTabData();
                HomeTabData top = ((HomeTabSource) topFragment).getHomeTabData();
                if (current != null && top != null) {
                    return current.get_id().equals(top.get_id());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An alert value of "true", in any case, shows the HTML dialog first. The cancel label is
     * empty when no section is attached, and OK opens the section only when one is attached.
     * Otherwise the section, if any, opens directly.
     */
    public void handleCommand(final CommandData commandData) {
        final boolean isOpenSection = commandData.sectionData != null;
        if (commandData.alert.equalsIgnoreCase("true")) {
            String cancelBtn = isOpenSection ? getString(R.string.cancel) : "";
            new HtmlAlertDialog(HolderActivity.this, commandData.alertData, getString(R.string.str_okay), cancelBtn, new HtmlAlertDialog.DialogActionListener() {
                @Override
                public void onOkay() {
                    if (isOpenSection)
                        openSection(commandData.sectionData, commandData.subSectionData, commandData.applicableLocation);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            if (isOpenSection)
                openSection(commandData.sectionData, commandData.subSectionData, commandData.applicableLocation);
        }
    }

    public void openSection(SectionData sectionData, SubSectionData subPageData, List<ApplicableLocation> applicableLocations) {
        GalneVelDatabase dataManager = GalneVelDatabase.getInstance();
        dataManager.open();
        // A tab id unknown to the database stops here without any message.
        HomeTabData tabData = dataManager.getTableSections().getTabById(sectionData.apptabId.toString());
        if (tabData == null) {
            return;
        }
        // Clears the stack down to the fragment tagged "38" instead of emptying it. MessageHandler
        // checks getClearUptoFragment for this tag.
        tabData.setClearStack(true);
        tabData.setClearUptoFragment("38");
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        // This flag makes restoreState hide the menu icon, so the section shows a back button.
        bundle.putBoolean("OPEN_INSIDE_NAVIGATION", true);

        // Feature 26 with record 1 opens the invite screen directly. A record name on tab 18 is
        // stored as the pending section name instead of a record id.
        if (subPageData != null && tabData.getFeatureId().equals(String.valueOf(26)) && subPageData.recordId == 1) {
            openReferAndEarn(bundle, tabData);
        } else {
            if (subPageData != null) {
                if (subPageData.recordName != null && sectionData.tabId.equals(18)) {
                    CatalogFacade.setPendingSectionName(subPageData.recordName);
                } else {
                    bundle.putString("record_id", String.valueOf(subPageData.recordId));
                }
            }

            // Tabs 19 and 20 receive the applicable locations only when the list is non-empty.
            if ((sectionData.tabId.equals(20) || sectionData.tabId.equals(19))
                    && applicableLocations != null && applicableLocations.size() > 0) {
                bundle.putParcelableArrayList("bundle_location_applicable", (ArrayList) applicableLocations);
            }


            restoreState(bundle);
        }

    }

    /**
     * Renames the tab and sends ContactInviteFragment through HomeTabNavigator with DOADD set and
     * the money variant turned off, bypassing restoreState.
     */
    private void openReferAndEarn(Bundle bundle, HomeTabData tabData) {
        tabData.setTabCustomName("Refer & Earn");
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putBoolean("DOADD", true);
        bundle.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
        HomeTabNavigator.sendFragmentNameMessage(HolderActivity.this, bundle, ContactInviteFragment.class);
    }

    private void handleReferralLink(Uri deepLink) {
        String referralCode = deepLink.getQueryParameter("ref_code");
        UTMData utmData = new UTMData();
        utmData.utm_source = deepLink.getQueryParameter("utm_source");
        utmData.utm_medium = deepLink.getQueryParameter("utm_medium");
        utmData.utm_campaign = deepLink.getQueryParameter("utm_campaign");
        // The referral code is saved before the tab lookup, so it is kept even when no tab is
        // found or an exception occurs.
        app.getAppPreferences().edit().putString("referral_code", referralCode).apply();

        try {
            GalneVelDatabase dataManager = GalneVelDatabase.getInstance();
            dataManager.open();
            // Tab 29 is resolved through HomeTabNavigator and then read again from the database by
            // its id. Its title depends on login state: "Sign Up" when logged out, "User Profile"
            // when logged in. The UTM values travel with it in the bundle.
            HomeTabData tabData = dataManager.getTableSections().getTabById(HomeTabNavigator.getTabDataById(29).get_id());
            if (tabData == null) return;
            if (!isUserLoggedIn()) {
                tabData.setTabCustomName("Sign Up");
            } else {
                tabData.setTabCustomName("User Profile");
            }
            tabData.setClearStack(true);
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", tabData);
            bundle.putParcelable("utm_data", utmData);
            restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the "app" parameter equals this build's app_Id and the "apptab" id exists in
     * the database. The "sc" and "record" values are passed as screen_id and record_id, and may be
     * null.
     */
    private void handleAppDeepLink(Uri deepLink) {
        String appId = deepLink.getQueryParameter("app");
        deepLink.getQueryParameter("tab");
        String apiTabId = deepLink.getQueryParameter("apptab");
        String screenId = deepLink.getQueryParameter("sc");

        String recordId = deepLink.getQueryParameter("record");

        if (appId != null) {
            if (appId.equals(getString(R.string.app_Id))) {
                try {
                    GalneVelDatabase dataManager = GalneVelDatabase.getInstance();
                    dataManager.open();
                    HomeTabData tabData = dataManager.getTableSections().getTabById(apiTabId);
                    if (tabData == null) return;
                    tabData.setClearStack(true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("HOME_TAB_DATA", tabData);
                    bundle.putString("screen_id", screenId);
                    bundle.putString("record_id", recordId);
                    restoreState(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onHomeTabSelected(HomeTabData tabData) {

    }

    /**
     * An inner class, so it uses the activity's navigator, fragment manager and navigation
     * helpers. Each message is told apart by arg1, and obj carries a Bundle where one is needed.
     */
    public class MessageHandler extends Handler {

        /**
         * A screen opened from a push has been closed: the push is used up, so its payload and the
         * launched-from-push flag are cleared.
         */
        public void onPushContentClosed() {
            app.setPushPayload(null);
            AppConstants.sIsFromGCM = false;
        }

        @Override
        public void handleMessage(final android.os.Message msg) {
            // 2002 shows a sub-screen, 2003 asks to exit and 2004 switches tabs. Switching to the
            // current tab rebuilds its root, unless it is a login-only tab (the section asked for
            // after login is shown). Otherwise the stack is cleared fully, or down to the
            // clear-up-to tag, before the screen is shown.
            switch (msg.arg1) {
                case AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT: {
                    Bundle extra = (Bundle) msg.obj;
                    HomeTabNavigator.showFragmentByClassName(HolderActivity.this, extra);
                    break;
                }
                case AppConstants.ACTION_APP_EXIT_WARNING:
                    ClientActions.showExitDialog(HolderActivity.this);
                    break;
                case AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW: {
                    Bundle extra = (Bundle) msg.obj;
                    // navigateToTab may return a different bundle, and the returned one supplies
                    // HOME_TAB_DATA and is shown.
                    extra = HomeTabNavigator.navigateToTab(HolderActivity.this, extra);
                    HomeTabData homeTabData = extra.getParcelable("HOME_TAB_DATA");
                    if (HomeTabNavigator.isCurrentTab(HolderActivity.this, homeTabData) && !HomeTabNavigator.isLoginRequiredTab(homeTabData, HolderActivity.this)) {
                        showFirstFragment(true);
                        navigationController.hideNavigatorBar();
                    } else {
                        if (homeTabData.doClearStack()) {
                            // An empty clear-up-to tag pops everything. A tag such as "38" from
                            // openSection pops only back to that fragment.
                            if (homeTabData.getClearUptoFragment().isEmpty()) {
                                HomeTabNavigator.popAllFragments(HolderActivity.this);
                            } else {
                                HomeTabNavigator.popBackStackToTag(HolderActivity.this, homeTabData.getClearUptoFragment(), false);
                            }
                        }
                        HomeTabNavigator.showFragment(HolderActivity.this, extra);
                    }
                    break;
                }
            }
        }
    }
}
