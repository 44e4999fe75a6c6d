/*
 * Static helpers that a HolderActivity calls for app-level actions: sharing the app, asking for a
 * rating, confirming exit, recording an activity on the backend, checking the store version, and
 * acting on a scanned QR code. Network calls go through activity.app's execute or
 * executeWithProgress, with the parameters carried as ApiRequest headers and results returned
 * through a ResultCallback. Navigation posts a Message to activity.handler: arg1 holds an
 * AppConstants action and obj holds a Bundle, so the activity decides how to show each fragment.
 * Shared state includes the static MyGalneVelApplication.launchTime, AppConstants.activityData and
 * a LOGOUT_AFTER_UPDATE preference flag.
 */
package com.galnevel.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.sections.events.EventDetailsFragment;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.promos.PromotionDetailFragment;
import com.galnevel.sections.videos.VideoDetailsFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and each method takes the calling activity as a
 * parameter.
 */
public class ClientActions {

    /**
     * Fixed log tag used by the version check's logging; the text is a literal and is not derived
     * from the class name.
     */
    public static final String TAG = "com.galnevel.client.f";

    /**
     * Hashes the package's first signing certificate with the "SHA" digest (SHA-1) and returns it
     * Base64-encoded. With DEFAULT flags the encoder appends a line break, so the result ends with
     * a newline. When there are no signatures, or one of the two checked exceptions is thrown, a
     * readable message string is returned instead, so callers always receive text rather than an
     * exception for these cases.
     */
    public static String getAppSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                final MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                return currentSignature;
            } else {
                return "SHA-1 generion: epic failed";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "SHA-1 generation: the key count not be generated: NameNotFoundException thrown";
        } catch (NoSuchAlgorithmException e) {
            return "SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown";
        }
    }


    /**
     * Opens the system share chooser with a plain-text message. The subject is the navigation
     * manager's current title followed by two line breaks. The body is the localized download text
     * plus a footer naming the app and a link. The link defaults to the Play Store listing for
     * this package and is replaced by the one_link setting when that value is non-empty.
     */
    public static void shareApp(final HolderActivity activity) {

        final String mMobAppId = activity.getPackageName();
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String subject = activity.app.getNavigationManager().getIngredientDataModel().getTitle();
        final String appName = activity.getResources().getString(R.string.app_name);
        String shareBody = activity.getResources().getString(R.string.txt_i_downloaded_app, appName);

        final String share_title_msg = subject+"\n\n";
        final String share_desc_msg = activity.app.getNavigationManager().getIngredientDataModel().getDescription()+"\n\n";
        String share_link_msg = "https://play.google.com/store/apps/details?id=" + mMobAppId;

        if (!TextUtils.isEmpty(activity.getMobAppSettings().getOne_link())) {
            share_link_msg = activity.getMobAppSettings().getOne_link();
        }

        shareBody += activity.getResources().getString(R.string.txt_share_bottom_msg, appName, share_link_msg);
        // When AppConstants.BNFT is set, the localized body is discarded and a fixed English
        // message ending in the same link is sent instead.
        if (AppConstants.BNFT) {
            shareBody = "Hey," +
                    "\n" +
                    "\n" +
                    "I just downloaded the Perkly App, you should check it out.\n" +
                    "\n" +
                    "You can earn benefits in the app and trade benefits for unique rewards within your company.\n" +
                    "\n" +
                    "Get the Perkly app now from:\n" +
                    share_link_msg + "\n";
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        } else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, share_title_msg);
        activity.startActivity(Intent.createChooser(emailIntent, "Share with"));
    }

    /**
     * Reports the current activity record to the backend for the signed-in fan and shows progress
     * on the activity while the call runs. Nothing is sent when the fan id is null or empty. The
     * activity id and type come from the static AppConstants.activityData, so that object must be
     * filled in before calling. The platform header is sent as "0".
     */
    public static void saveActivity(final HolderActivity activity)
    {
        String nameValue = "GALNEVEL_APP_DATA";
        SharedPreferences sPref = activity.getSharedPreferences(nameValue, Context.MODE_PRIVATE);
        String fanId = activity.getFanId2();
        if(fanId != null && !fanId.isEmpty())
        {
            ProgressHandler progressHandler = activity;
            ApiRequest apireq = new ApiRequest()
                    .addHeader("fan_id", fanId)
                    .addHeader("activity_id", AppConstants.activityData.getActivityId())
                    .addHeader("type", AppConstants.activityData.getType())
                    .addHeader("platform", "0")
                    .addHeader("mobapp_id", activity.getResources().getString(R.string.app_Id));

            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(final Object arg) {
                    handleSaveActivityResponse(arg.toString(), activity);
                }

                // Failures are ignored; only a successful response is examined, by
                // handleSaveActivityResponse.
                @Override
                public void onFailure(final Object arg) {

                }
            };

            activity.app.executeWithProgress(progressHandler, "https://api.fanbackend.example/activities/save_activity.json?",resultCallback,apireq);
        }
    }


    /**
     * Parses the save response and shows a dialog with the server's message only when
     * result.status is the string "0". Any other status, a null string, or a missing result key
     * shows nothing. If result is not an object, or the JSON is malformed, the failure is raised
     * inside the try and only printed.
     */
    public static void handleSaveActivityResponse(String jsonString, final HolderActivity activity) {
        if (jsonString != null) {
            try {
                final JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("result")) {
                    final JSONObject resultObj = jsonObject.optJSONObject("result");
                    final String status = resultObj.optString("status");
                    if (status.equals("0")) {
                        Utility.showDialog(activity, activity.getResources().getString(R.string.app_name),
                                resultObj.optString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an untitled, non-cancelable dialog built from rate_app_dialog_layout, so it can only
     * be closed with one of its three buttons. The "no thanks" and "remind me later" buttons share
     * a listener that only dismisses; this method stores nothing to remember the choice.
     */
    public static void showRateAppDialog(final HolderActivity activity)
    {
        final Dialog dialog = new Dialog(activity);
        final View v = View.inflate(activity, R.layout.rate_app_dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        Button btnRemindMeLater = (Button) v.findViewById(R.id.btn_remind_me_later);
        Button btnRateIt = (Button) v.findViewById(R.id.btn_rate_it);
        Button btnNoThanks = (Button) v.findViewById(R.id.btn_no_thganks);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        btnNoThanks.setOnClickListener(onClickListener);
        btnRemindMeLater.setOnClickListener(onClickListener);
        btnRateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    dialog.dismiss();
                    // Tries the market: scheme first so the store app opens. If no activity
                    // handles it, the ActivityNotFoundException branch opens the https listing
                    // instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Asks for confirmation before leaving; the message is the exit_warning text followed by the
     * app name and a question mark.
     */
    public static void showExitDialog(final HolderActivity activity)
    {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(activity.getString(R.string.exit_warning) + " " + activity.app.getAppName() + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-empty app_Id resource closes every activity in the task through
                        // finishAffinity and keeps the session. When it is empty, the user is
                        // logged out first and only this activity finishes.
                        if (!activity.getString(R.string.app_Id).isEmpty()) {
                            activity.finishAffinity();
                        } else {
                            activity.getUserController().logOut(activity, null);
                            activity.finish();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Compares the version published on the server with this install's versionName and shows an
     * update prompt when the server's version is higher. The app's version-check-done flag is set
     * in these cases: the throttled skip, a failure, an exception, no update needed, and the user
     * choosing LATER. It is not set when OK sends the user to the store, or when a success result
     * is null.
     */
    public static void checkAppStoreVersion(final HolderActivity activity)
    {
        // If the app is opened within 10 seconds after last check, continue without version check.
        final long diff = System.currentTimeMillis() - MyGalneVelApplication.launchTime;

        AppLogger.info(TAG, "checkPlaystoreReleaseVersion: last check diff" + diff);
        // Example: launchTime 4000 ms ago gives diff 4000, so the check is skipped. At 12000 ms
        // the check runs and launchTime is reset to now, which starts a new 10-second window.
        if (diff < 10000)
        {
            activity.app.setVersionCheckDone(true);
            return;
        }
        // launchTime is refreshed only when a check actually proceeds, so repeated calls inside
        // the window keep measuring from the same moment.
        MyGalneVelApplication.launchTime = System.currentTimeMillis();

        ApiRequest apireq = new ApiRequest();
        // The response is parsed as JSON, is not cached, and shows no progress indicator, so the
        // check runs silently.
        apireq.setResponseType(ApiRequest.BodyType.JSON)
                .addHeader("mobapp_id", activity.getString(R.string.app_Id)).setCacheable(false).setShowProgress(false);

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(final Object arg) {
                if (arg != null) {

                    try {
                        // The success object is cast to JSONObject; any other type throws
                        // ClassCastException, which the outer catch turns into a finished check.
                        JSONObject results = (JSONObject) arg;
                        float parsingdata = 0;
                        parsingdata = Utility.parseCurrentVersionFromTheServer(results);
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        String currentVersionThisDevice = pInfo.versionName;
                        float currentVersionValDev = 0;
                        try {
                            // Versions are compared as floats. If versionName does not parse, the
                            // device version stays 0, so any server version above 0 triggers the
                            // prompt. Example: server 2.1 and device "2.0" give 2.1 > 2.0, so the
                            // dialog shows.
                            currentVersionValDev = Float.parseFloat(currentVersionThisDevice.trim());
                        } catch (Exception e) {
                        }
                        final String updateMsg;
                        // A non-empty update_msg from the app settings overrides the bundled
                        // update_message text.
                        final String admUpdatemsg = activity.getMobAppSettings().getUpdate_msg();
                        if (admUpdatemsg != null && !admUpdatemsg.isEmpty()) {
                            updateMsg = admUpdatemsg;
                        } else {
                            updateMsg = activity.getString(R.string.update_message);
                        }
                        if (parsingdata > currentVersionValDev) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                                    .setTitle(activity.app.getAppName()).setMessage(updateMsg)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Before the store opens, the user is logged out and
                                            // LOGOUT_AFTER_UPDATE is committed as true, so the
                                            // equal-version branch does not log them out again
                                            // after the update is installed. When the update is
                                            // required, finishAffinity closes the task's
                                            // activities before the store is opened.
                                            activity.getUserController().logOut(activity, null);
                                            activity.app.storageManager.getSharedPrefs(activity).edit().putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
                                            if (activity.getMobAppSettings().isUpdate_required()) {
                                                activity.finishAffinity();
                                            }
                                            dialog.dismiss();
                                            try {
                                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                                            } catch (ActivityNotFoundException anfe) {
                                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                                            }
                                        }
                                    }).setCancelable(false);

                            // LATER is offered only for optional updates. When an update is
                            // required, OK is the only way out of the non-cancelable dialog.
                            if (!activity.getMobAppSettings().isUpdate_required()) {
                                alertDialogBuilder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        activity.app.setVersionCheckDone(true);
                                    }
                                });
                            }
                            alertDialogBuilder.show();
                        } else {
                            // When the versions are equal and LOGOUT_AFTER_UPDATE is still false,
                            // the user is logged out once and the flag is set. This class never
                            // clears the flag, so later equal checks skip the logout. A server
                            // version lower than the device's just finishes the check.
                            if (parsingdata == currentVersionValDev) {
                                SharedPreferences.Editor spEdit = activity.app.storageManager.getSharedPrefs(activity).edit();
                                if (!activity.app.storageManager.getSharedPrefs(activity).getBoolean("LOGOUT_AFTER_UPDATE", false)) {
                                    spEdit.putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
                                    activity.getUserController().logOut(activity, null);
                                }

                            }
                            activity.app.setVersionCheckDone(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.app.setVersionCheckDone(true);
                    }
                }
            }

            @Override
            public void onFailure(Object arg) {
                // A failure only logs and marks the check done; no prompt appears.
                AppLogger.info(this.getClass().getSimpleName(), arg.toString() + "");
                activity.app.setVersionCheckDone(true);
            }
        };

        activity.app.execute((Activity) activity, "https://api.fanbackend.example/v1/mobapps/getAppStoreVersion.json", resultCallback, apireq);
    }

    /**
     * Acts on a scanned code according to its numeric type. Type 1 shows the code's custom HTML in
     * an alert, and type 2 opens the custom value as a URL in WebBrowserFragment. Type 3 jumps to
     * a stored home tab and, where a record id matches, to that item's detail screen. A type that
     * does not parse stays -1 and, like any other unlisted number, matches no case, so nothing
     * happens.
     */
    public static void handleQrCodeResult(final QRCodeResultDataModel qrresult, final HolderActivity activity) {
        int type = -1;
        try {
            type = Integer.parseInt(qrresult.getType());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (type) {
            case 1:
                // Alert Box
                HomeTabData snapLionsHomeTab = HomeTabNavigator.getTabDataById(Integer.parseInt(activity.getHomeTabData().getFeatureId()));
                String title;
                if (snapLionsHomeTab == null) {
                    title = activity.app.getAppName();
                } else {
                    title = snapLionsHomeTab.getTabCustomName();
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final WebView wv = new WebView(activity);
                // The custom text is placed unescaped inside white font tags. With the transparent
                // background set next, the dialog's own colour shows behind it.
                wv.loadDataWithBaseURL(null, "<html><body background=\"#00000000\" link=\"white\"><font color=\"white\">" + qrresult.getCustom() + "</font></body</html>", "text/html", "UTF-8", null);
                wv.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        // On API 11 and above, setLayerType is looked up and invoked by reflection
                        // with mode 1 and a new Paint. Any reflection failure is printed and the
                        // dialog still shows.
                        View.class.getMethod("setLayerType", int.class, Paint.class).invoke(wv, 1, new Paint());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                builder.setView(wv);
                builder.show();
                break;
            case 2:
                // WebView
                final Message g2Msg = new Message();
                g2Msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                final Bundle g2bundle = new Bundle();
                g2bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                g2bundle.putString("DATA_BUNDLE_WEB_URL", qrresult.getCustom());
                g2Msg.obj = g2bundle;
                activity.handler.sendMessage(g2Msg);
                break;
            case 3:
                // Tab Redirect
                final GalneVelDatabase database = GalneVelDatabase.getInstance();
                database.open();
                final HomeTabData homeTabData = database.getTableSections().getTabById(qrresult.getSection_id());

                if (homeTabData == null) {
                    return;
                }
                // The tab's feature id selects the handling. It must be numeric, since this
                // parseInt is not guarded.
                final int featureID = Integer.parseInt(homeTabData.getFeatureId());
                switch (featureID) {
                    case 7:
                        // Videos
                        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
                        galneVelDatabase.open();
                        ArrayList<VideoDataModel> alVideos = null;
                        try {
                            // The tab's items are stored as a JSON array under
                            // getTabLogoUnselected for that tab and are parsed here. A parse
                            // failure leaves the list null, and a null or empty list ends the
                            // method with no navigation.
                            alVideos = activity.app.getJsonParsingData().setVideoData(new JSONArray(galneVelDatabase.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (alVideos == null || alVideos.size() == 0) {
                            return;
                        }
                        boolean isVideoDisplayed = false;
                        // A usable record id is non-null, non-empty and not the text "null". It
                        // must also parse as an int, or parseInt throws inside the loop. The loop
                        // does not stop at the first match, so every video with that id is opened.
                        if (qrresult.getRecord_id() != null && !qrresult.getRecord_id().equalsIgnoreCase("null") && !qrresult.getRecord_id().equalsIgnoreCase("")) {
                            for (int i = 0; i < alVideos.size(); i++) {
                                if (alVideos.get(i).getId() == Integer.parseInt(qrresult.getRecord_id())) {
                                    // When sIsVideoInterstitial is set, the video opens in
                                    // VideoDetailsFragment; otherwise VideosFragment.playVideo
                                    // plays it straight away.
                                    if (AppConstants.sIsVideoInterstitial) {
                                        final Message msgAtd = new Message();
                                        msgAtd.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                        final Bundle bundle5 = new Bundle();
                                        bundle5.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                                        bundle5.putParcelable("HOME_TAB_DATA", homeTabData);
                                        bundle5.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", alVideos.get(i));
                                        msgAtd.obj = bundle5;
                                        activity.handler.sendMessage(msgAtd);
                                    } else {
                                        VideosFragment.playVideo(alVideos.get(i), activity);
                                    }
                                    isVideoDisplayed = true;
                                }
                            }
                        }
                        // When no item matched, or there was no usable record id, the whole
                        // section opens and its navigator entry is selected. For example, record
                        // id "42" with no video of id 42 lands on the videos tab.
                        if (!isVideoDisplayed || qrresult.getRecord_id() == null || qrresult.getRecord_id().equalsIgnoreCase("null") || qrresult.getRecord_id().equalsIgnoreCase("")) {
                            Message msgObjFeatured = new Message();
                            msgObjFeatured.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                            Bundle bundleFeatured = new Bundle();
                            bundleFeatured.putParcelable("HOME_TAB_DATA", homeTabData);
                            msgObjFeatured.obj = bundleFeatured;
                            activity.handler.sendMessage(msgObjFeatured);

                            activity.navigationController.selectNavigatorItem(homeTabData.get_id());

                        }
                        break;
                    case 8:
                        // News
                        galneVelDatabase = GalneVelDatabase.getInstance();
                        galneVelDatabase.open();
                        ArrayList<NewsDataModel> alNews = null;
                        try {
                            alNews = activity.app.getJsonParsingData().setNewsData(new JSONArray(galneVelDatabase.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (alNews == null || alNews.size() == 0) {
                            return;
                        }
                        // News reuses the isVideoDisplayed flag to mark a match. Each news item
                        // whose id equals the record id posts a NewsDetailsFragment request.
                        isVideoDisplayed = false;
                        if (qrresult.getRecord_id() != null && !qrresult.getRecord_id().equalsIgnoreCase("") && !qrresult.getRecord_id().equalsIgnoreCase("null")) {
                            for (int i = 0; i < alNews.size(); i++) {
                                if (alNews.get(i).getId() == Integer.parseInt(qrresult.getRecord_id())) {
                                    NewsDataModel bean = alNews.get(i);
                                    final Message msgAtd = new Message();
                                    msgAtd.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                    final Bundle bundle5 = new Bundle();
                                    bundle5.putParcelable("HOME_TAB_DATA", homeTabData);
                                    bundle5.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
                                    bundle5.putParcelable("DATA_BUNDLE_NEWS_DETAILS", bean);
                                    msgAtd.obj = bundle5;
                                    activity.handler.sendMessage(msgAtd);
                                    isVideoDisplayed = true;
                                }
                            }
                        }
                        if (isVideoDisplayed == false || qrresult.getRecord_id() == null || qrresult.getRecord_id().equalsIgnoreCase("null") || qrresult.getRecord_id().equalsIgnoreCase("")) {
                            Message msgObjFeatured = new Message();
                            msgObjFeatured.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                            Bundle bundleFeatured = new Bundle();
                            bundleFeatured.putParcelable("HOME_TAB_DATA", homeTabData);
                            msgObjFeatured.obj = bundleFeatured;
                            activity.handler.sendMessage(msgObjFeatured);

                            activity.navigationController.selectNavigatorItem(homeTabData.get_id());
                        }
                        break;

                    case 16:
                        // Promotions
                        galneVelDatabase = GalneVelDatabase.getInstance();
                        galneVelDatabase.open();
                        ArrayList<PromotionDataModel> promos = null;
                        try {
                            promos = activity.app.getJsonParsingData().setPromotionData(new JSONArray(galneVelDatabase.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (promos == null || promos.size() == 0) {
                            return;
                        }
                        // Promotions follow the same pattern, using PromotionDetailFragment and
                        // the DATA_BUNDLE_PROMOS_DETAILS key.
                        isVideoDisplayed = false;
                        if (qrresult.getRecord_id() != null && !qrresult.getRecord_id().equalsIgnoreCase("null") && !qrresult.getRecord_id().equalsIgnoreCase("")) {
                            for (int i = 0; i < promos.size(); i++) {
                                if (promos.get(i).getId() == Integer.parseInt(qrresult.getRecord_id())) {
                                    final Message msgAtd3 = new Message();
                                    msgAtd3.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                    final Bundle bundle4 = new Bundle();
                                    bundle4.putParcelable("HOME_TAB_DATA", homeTabData);
                                    bundle4.putString("PROPERTY_FRAGMENT_NAME", PromotionDetailFragment.class.getName());
                                    bundle4.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promos.get(i));
                                    msgAtd3.obj = bundle4;
                                    activity.handler.sendMessage(msgAtd3);
                                    isVideoDisplayed = true;
                                }
                            }
                        }
                        if (isVideoDisplayed == false || qrresult.getRecord_id() == null || qrresult.getRecord_id().equalsIgnoreCase("null") || qrresult.getRecord_id().equalsIgnoreCase("")) {
                            Message msgObjFeatured = new Message();
                            msgObjFeatured.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                            Bundle bundleFeatured = new Bundle();
                            bundleFeatured.putParcelable("HOME_TAB_DATA", homeTabData);
                            msgObjFeatured.obj = bundleFeatured;
                            activity.handler.sendMessage(msgObjFeatured);

                            activity.navigationController.selectNavigatorItem(homeTabData.get_id());
                        }
                        break;

                    case 10:
                        // Events
                        if (SnapTextUtil.isEmpty(qrresult.getRecord_id()) || qrresult.getRecord_id().equalsIgnoreCase("-1")) {
                            Message msgObjFeatured = new Message();
                            msgObjFeatured.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                            Bundle bundleFeatured = new Bundle();
                            bundleFeatured.putParcelable("HOME_TAB_DATA", homeTabData);
                            msgObjFeatured.obj = bundleFeatured;
                            activity.handler.sendMessage(msgObjFeatured);

                            activity.navigationController.selectNavigatorItem(homeTabData.get_id());
                        } else {
                            EventDetailsFragment.openEventDetails(activity, homeTabData, qrresult.getRecord_id());
                        }
                        break;
                    // Every other feature id opens the tab's section and highlights it in the
                    // navigator, ignoring any record id.
                    default:
                        Message msgObjFeatured = new Message();
                        msgObjFeatured.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                        Bundle bundleFeatured = new Bundle();
                        bundleFeatured.putParcelable("HOME_TAB_DATA", homeTabData);
                        msgObjFeatured.obj = bundleFeatured;
                        activity.handler.sendMessage(msgObjFeatured);

                        activity.navigationController.selectNavigatorItem(homeTabData.get_id());
                        break;

                }


                break;
        }
    }

    /**
     * Sends a scanned code to the points endpoint with the fan id, app id and a device identifier.
     * A user who is not logged in only sees a dialog asking them to log in, and no request is
     * made.
     */
    public static void submitQrCode(String qrCode, final HolderActivity activity) {
        if (activity.isUserLoggedIn()) {
            ApiRequest apiRequest = new ApiRequest()
                    .addHeader("fan_id", activity.getFanId2())
                    .addHeader("qr_code", qrCode)
                    .addHeader("mobapp_id", activity.app.getMobileAppId())
                    .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity))
                    .setResponseType(ApiRequest.BodyType.JSON);

            ResultCallback redeemCallback = new ResultCallback() {
                @Override
                public void onSuccess(final Object arg) {
                    JSONObject jsonObject = (JSONObject) arg;
                    JSONObject resultString = jsonObject.optJSONObject("result");
                    AppLogger.warn("QR", "onSuccess: resultString: " + resultString);
                    if (resultString != null) {
                        // A missing status defaults to 0, so it is shown as a failure snackbar.
                        // Statuses other than 0 and 1, or a missing result object, show nothing.
                        int status = resultString.optInt("status", 0);
                        if (status == 1) {
                            final String points = resultString.optString("points", "0");
                            final String msg = resultString.optString("message", "success");
                            // Points of "0" give a plain OK dialog with the message, which
                            // defaults to "success". Any other points value opens RedeemCodeDialog
                            // with the server message and then syncs the wallet total.
                            if (points.equalsIgnoreCase("0")) {
                                Utility.showOKDialogWithCallback(activity, msg, null);
                            } else {
                                String dialogMessage = resultString.optString("message");
                                String buttonLabel;
                                // BNFT only changes the dialog's button label.
                                if (AppConstants.BNFT) {
                                    buttonLabel = activity.getString(R.string.btn_label_got_it);
                                } else {
                                    buttonLabel = activity.getString(R.string.btn_label_loving_it);
                                }
                                RedeemCodeDialog dialog = new RedeemCodeDialog(
                                        points,
                                        dialogMessage,
                                        buttonLabel,
                                        null,
                                        RedeemCodeDialog.CodeType.SCAN,
                                        false);
                                // The dialog is shown through the support fragment manager under
                                // the tag scan_dialog; the points sync that follows passes no
                                // callback.
                                dialog.show(activity.getSupportFragmentManager(), "scan_dialog");

                                // sync points
                                WalletPointsManager.syncUserPoints(activity, (ResultCallback) null, true);

                            }
                        } else if (status == 0) {
                            SnackbarUtils.showLong((ViewGroup) activity.findViewById(android.R.id.content),
                                    resultString.optString("message", "Attempt failed!"));
                        }
                    }

                }

                @Override
                public void onFailure(final Object arg) {
                    // Transport failures show the generic network error rather than any server
                    // message.
                    SnackbarUtils.showShort((ViewGroup) activity.findViewById(android.R.id.content),
                            activity.getString(R.string.network_msg_error));
                }
            };
            activity.app.execute((Activity) activity, "https://api.fanbackend.example/v1/points/earn_points.json", redeemCallback, apiRequest);

        } else {
            ViewGroup snapContainer = (ViewGroup) activity.findViewById(android.R.id.content);
            Utility.showOKDialogWithCallback(activity, activity.getString(R.string.lbl_login_to_use_feature_default), null);
        }
    }

    /**
     * Returns true only when the whole string matches Patterns.WEB_URL, because matches() rejects
     * extra text around a URL. For example, "see example.com" fails while "example.com" passes.
     */
    public static boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }

}
