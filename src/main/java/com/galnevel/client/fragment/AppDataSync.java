/*
 * Keeps a local copy of the app's configuration in shared preferences, and a tab table in the
 * local database, in sync with the backend. Each static startSync call builds a fresh instance.
 * Its constructor takes a snapshot of the app id, login state, fan group and stored version.
 * dispatchSyncOperation then routes the action either to a full fetch or to a version check, with
 * a fan status call first when the user is logged in. The fan status and version results can both
 * loop back into dispatchSyncOperation to start a full fetch. A commit flag is cleared before a
 * fetched payload is parsed and set again only through saveVersion, so after an interrupted update
 * the next instance treats its version as "0". Progress and outcome are reported as local
 * broadcasts.
 */
package com.galnevel.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataSync {
    private static final String logTag = "com.galnevel.client.a.d";
    private final MyGalneVelApplication application;
    private final SharedPreferences preferences;
    private final String mobappId;
    //following details may be null or empty in case user never logged in
    private final String fanId;
    /**
     * A group of "1", empty or null counts as no group: the app data URL leaves out the group
     * parameter, and a 403 logout leads to a plain version check instead of a group refetch.
     */
    private final String fanGroup;
    /**
     * Holds "0" whenever the commit flag is unset, so checkVersion treats any positive server
     * version as newer; it must be a decimal string because checkVersion parses it with
     * Long.parseLong.
     */
    private final String currentVersion;
    /**
     * One editor is shared by every write in this instance, and each writer calls commit, so each
     * value is written synchronously as it is set.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Set only in the constructor; it decides whether check_version goes through the fan status
     * call first.
     */
    private boolean loggedIn;


    /**
     * Represents, what action should be performed based on parameters
     */
    public enum SyncAction {
        first_call,
        version_changed,
        /**
         * The only action that checks before fetching; every other value goes straight to
         * fetchAppData.
         */
        check_version,

        //following are needed for group login scenarios
        after_group_login_update_data_for_new_group,
        after_sync_fan_status_group_updated,//from fan status api, if group got updated
        after_logout_from_group_login,
    }
    /**
     * Private, so instances come only from startSync; each instance reads login and version state
     * once here and keeps it for the whole chain of callbacks it starts.
     */
    private AppDataSync(Context context) {
        application = (MyGalneVelApplication) context.getApplicationContext();
        preferences = application.getAppPreferences();
        editor = preferences.edit();

        mobappId = application.getMobileAppId();
        // The fan model is read only when some login method is present, so a logged-out user never
        // yields a fan id or group.
        UserController.LoginMethod loginMethod = UserController.getInstance(application).loginMethod(application);
        if (loginMethod != UserController.LoginMethod.NOT_LOGGED_IN) {
            fanId = UserController.getInstance(application).getFanModel(application).getFanId();
            fanGroup = UserController.getInstance(application).getFanModel(application).getGroup();
            loggedIn = true;
        } else {
            fanId = null;
            fanGroup = null;
            loggedIn = false;
        }

        // Example: after a parse that failed midway the flag is false, currentVersion becomes "0",
        // and a server version of 5 then counts as new even if 5 had been stored earlier.
        if (needsFetch()) {
            currentVersion = "0";
        } else {
            //data present, get version locally present
            currentVersion = preferences.getString(application.getVersionKey(), "0");
        }
    }

    private boolean needsFetch() {
        if (preferences != null) {
            // The default false covers a first run where no flag was ever written, which also asks
            // for a fetch.
            boolean needs = !preferences.getBoolean(application.getCommitKey(), false);
            return needs;//if commit == false, fetch is required
        }
        return false;
    }
    /**
     * Called at the start of parseAppData, so any return before saveVersion leaves the stored data
     * marked incomplete.
     */
    private boolean clearFetchFlag() {

        if (editor != null) {
            editor.putBoolean(application.getCommitKey(), false).commit();
            return true;
        }
        return false;
    }
    private boolean saveVersion(String version) {
        if (editor != null && !TextUtils.isEmpty(version)) {
            // The version and the commit flag go out in one commit, so they cannot be saved apart;
            // an empty or null version saves nothing and leaves the flag as it was.
            editor.putString(application.getVersionKey(), version).putBoolean(application.getCommitKey(), true).commit();
            return true;
        }
        return false;
    }

    private String buildAppDataUrl() {
        String url = "https://api.backend.example/mobapps/api.json?app_id=" + mobappId + "&release=14";
        // Example: group "7" gives ...api.json?app_id= plus the app id, then
        // &release=14&version=0&group=7; group "1", "" or null ends the URL after &version=0.
        if (fanGroup != null && !fanGroup.equals("") && !fanGroup.equals("1")) url = url + "&version=0" + "&group=" + fanGroup;
        else url = url + "&version=0";

        AppLogger.warn(logTag, "SaveAppData >> BigDataAPIURL " + url);
        // Only spaces are encoded, since the app id and group are appended as they are.
        return url.replaceAll(" ", "%20");
    }

    /**
     * Passes async as false; of the actions, only the check_version path forwards that flag to its
     * requests.
     */
    public static void startSync(BaseActivity activity, SyncAction action) {
        new AppDataSync(activity).dispatchSyncOperation(activity, action, false);
    }

    public static void startSync(BaseActivity activity, SyncAction action, boolean async) {
        new AppDataSync(activity).dispatchSyncOperation(activity, action, async);
    }
    private void dispatchSyncOperation(BaseActivity activity, SyncAction action, boolean async) {
        AppLogger.info(logTag, "performSyncOperation: " + action.toString());
        // Five actions share the full fetch and differ only in the name logged above.
        switch (action) {
            case first_call:
            case after_logout_from_group_login:
            case after_sync_fan_status_group_updated:
            case after_group_login_update_data_for_new_group:
            case version_changed:
                fetchAppData(activity);
                break;
            case check_version:
                if (loggedIn) {
                    syncFanStatus(activity, async);//sync up newer version of Fan related data into local store
                } else {
                    checkVersion(activity, async);//check version without any fan_status api call
                }
                break;
        }
    }

    /**
     * The request is built with setAsync(false) whatever flag the action came with. On success,
     * the boolean from parseAppData picks the complete or the failed broadcast.
     */
    private void fetchAppData(BaseActivity activity) {
        //notify users, that app data update started
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_START"));
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast assumes executeAsync hands the body back as a String.
                notifyUpdateResult(parseAppData((String) result));
            }

            @Override
            public void onFailure(Object error) {
                AppLogger.error(logTag, "onFailure: " + error);
                LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            }
        };

        ApiRequest request = new ApiRequest().
                setAsync(false).
                setShowProgress(false).
                setCacheable(false);
        String url = buildAppDataUrl();
        application.executeAsync(activity, url, callback, request);//no async
    }



    /**
     * Returns true once the payload has a result object with a string version and status, whether
     * or not data is present. A missing result, version or status, or a JSONException from a
     * required data key, returns false and leaves the commit flag cleared. When data is null, only
     * status and the release fields change, yet the new version is still saved.
     */
    private boolean parseAppData(String jsonString) {
        clearFetchFlag();
        AppLogger.error("Start1", "" + System.currentTimeMillis());

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Returning here skips saveVersion, so the flag cleared above stays cleared.
            if (!jsonObject.has("result")) {
                return false;
            }
            JSONObject resultObj = jsonObject.getJSONObject("result");
            String newVersion = resultObj.getString("version");
            String status = resultObj.getString("status");
            saveSetting("status", status);

            saveSetting("release_version", resultObj.optString("release_version",""));
            saveSetting("release_version_datetime", resultObj.optString("release_version_datetime",""));

            if (!resultObj.isNull("data")) {
                // Navigation preferences are wiped only when a data object is present, before any
                // tab is written.
                application.getNavigationPreferences().edit().clear().apply();
                JSONObject dataObj = resultObj.getJSONObject("data");

                // optJSONObject yields null when Mobapp is absent, and the getJSONObject call two
                // lines down then throws and ends the parse.
                application.getJsonParsingData().setMobappDataModel(dataObj.optJSONObject("Mobapp"));

                saveSetting("status", status);
                saveSetting("Mobapp", dataObj.getJSONObject("Mobapp").toString());
                saveSetting("PaymentSetting", dataObj.optString("PaymentSetting"));
                // getJSONObject and getJSONArray throw a JSONException if Mobapp, MobappSetting,
                // Ingredient or Apptab is absent, so the parse returns false.
                saveSetting("MobappSetting", dataObj.getJSONObject("MobappSetting").toString());

                saveSetting("Ingredient", dataObj.getJSONArray("Ingredient").toString());
                //---Save appTabArray
                processAppTabs(dataObj.getJSONArray("Apptab"));
                //load CTA images locally
                preloadCtaImages(application);

                // Locations and Interests are optional: an absent key keeps its old stored value,
                // and a value that is not an array is printed and skipped without failing the
                // parse.
                if (dataObj.has("Locations")) {
                    try {
                        saveSetting("Locations", dataObj.getJSONArray("Locations").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dataObj.has("Interests")) {
                    try {
                        saveSetting("Interests", dataObj.getJSONArray("Interests").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //theme details fetch; falls back to the data object when no theme is present
                JSONObject themeObj = dataObj;
                try {
                    // If Theme exists but lacks all, themeObj already points at Theme by then, so
                    // morescreen is still read from Theme.
                    themeObj = dataObj.getJSONObject("Theme");
                    saveSetting("all", themeObj.getJSONObject("all").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    saveSetting("morescreen", themeObj.getJSONObject("morescreen").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.error("Start2", "" + System.currentTimeMillis());
            // Reached only after every required save succeeded; this is the step that sets the
            // commit flag back to true.
            saveVersion(newVersion);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Commits on each call. A parse that fails partway keeps every key written before the failure.
     */
    public void saveSetting(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }


    private void notifyUpdateResult(boolean success) {
        if (success) {
            LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_COMPLETE"));
            AppLogger.info(logTag, "notifyAfterUpdatingAppData: success");
        } else {
            LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            AppLogger.info(logTag, "notifyAfterUpdatingAppData: failed");
        }
    }



    /**
     * Turns each Apptab entry into a model through the parsing helper, stores it as a sections row
     * and preloads its icon. At the end it deletes rows whose ids were not in this array, so the
     * table follows the payload. Example: ids 4, 7 and 9 build "4,7,9", and an empty array passes
     * "" to deleteTabsNotIn.
     */
    private void processAppTabs(JSONArray appTabsArray) {
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        StringBuilder idsStringBuilder = new StringBuilder();
        for (int j = 0; j < appTabsArray.length(); j++) {
            AppTabDataModel appTabDataModel = application.getJsonParsingData().setAppTabData(appTabsArray.optJSONObject(j), application, j);
            idsStringBuilder.append(appTabDataModel.getId());
            if (j < appTabsArray.length() - 1) {
                idsStringBuilder.append(",");
            }
            // Concatenating with "" turns values into text; a null command becomes "null", which
            // the section_command check below relies on.
            String sq_id = appTabDataModel.getTab_id() + "";
            String id = appTabDataModel.getId() + "";
            String tabCustomName = appTabDataModel.getTabCustomName();
            String tabCommand = appTabDataModel.getTabdata().getTabName();
            // A custom name replaces the tab's own name unless it is empty or the text "null",
            // compared ignoring case.
            if (!tabCustomName.equalsIgnoreCase("") && !tabCustomName.equalsIgnoreCase("null")) {
                tabCommand = tabCustomName;
            }
            String sort_order = appTabDataModel.getSortOrder() + "";
            String disc = appTabDataModel.getBackgroundImage() + "";
            // Defaults to "1" when the tab data has no show_section.
            String section_sq_id = "1";
            if (appTabDataModel.getTabdata().getShow_section() != null) {
                section_sq_id = appTabDataModel.getTabdata().getShow_section();
            }
            String url_section_type = appTabDataModel.getIcon();
            String section_command = appTabDataModel.getTabcommandata() + "";
            // A "null" command with tab JSON present sends that JSON to the photos table through
            // savePhotos, stores an empty command and preloads the icon here as well as below.
            if (section_command.equalsIgnoreCase("null")) {
                if (appTabDataModel.getTabJsonData() != null) {
                    section_command = "";
                    try {
                        db.getPhotosSections().savePhotos(appTabDataModel.getId() + "", appTabDataModel.getTabJsonData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Glide.with(application).load(url_section_type).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                    // Preloads both the icon and the variant
                    // Utility.getCenterCropLeftSliderImageURL derives from it with 72 and 46,
                    // using DiskCacheStrategy.ALL.
                    Glide.with(application).load(Utility.getCenterCropLeftSliderImageURL(url_section_type, 72, 46)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                }
            }

            // Falls back to the icon in the tab data when the tab's own icon is empty or "null".
            if (url_section_type.equalsIgnoreCase("null") || url_section_type.equalsIgnoreCase("")) {
                url_section_type = appTabDataModel.getTabdata().getIcon();
            }

            // A tab with no icon after the fallback is not saved, yet its id is already in the
            // keep list, so an existing row with that id is neither updated nor deleted.
            if (!url_section_type.equalsIgnoreCase("null") && !url_section_type.equalsIgnoreCase("")) {
                Glide.with(application).load(url_section_type).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                Glide.with(application).load(Utility.getCenterCropLeftSliderImageURL(url_section_type, 72, 46)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();

                if (sq_id.equalsIgnoreCase("36")) {
                    AppLogger.info(logTag, "****processAppTabsData: " + id);
                }

                db.getTableSections().saveTab(id, sq_id, tabCommand, sort_order, url_section_type, section_command, disc, this.application.getMobileAppId(), section_sq_id);
            }
        }
        // Runs after the loop, so every id from the payload is known before rows are removed.
        db.getTableSections().deleteTabsNotIn(idsStringBuilder.toString());
    }

    /**
     * Reads MobappSetting back as a string through Utility.getAppPrefDataString and maps it with
     * Gson to AppTabActionData. It then preloads the icon, image and background image of each
     * action item that has them. A missing setting or action list preloads nothing.
     */
    private void preloadCtaImages(Context context) {
        String mobappSettings = Utility.getAppPrefDataString(context, "MobappSetting");

        AppTabActionData appTabActionData = new Gson().fromJson(mobappSettings, AppTabActionData.class);
        if (appTabActionData != null && appTabActionData.getApptabAction() != null) {
            for (AppTabActionItem item : appTabActionData.getApptabAction()) {
                AppLogger.info(logTag, "preloadCTAImage: " + item.getIcon());
                if (!TextUtils.isEmpty(item.getIcon())) {
                    Glide.with(application).load(item.getIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                }
                if (!TextUtils.isEmpty(item.getImage())) {
                    Glide.with(application).load(item.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                }
                if (!TextUtils.isEmpty(item.getBg_image())) {
                    Glide.with(application).load(item.getBg_image()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
                }
            }
        }
    }


    /**
     * Sends the fan id, device id and app id as headers to the fan status endpoint through
     * BaseAPIController.callWithAccessToken and expects a string body. Success goes on to
     * handleFanStatus. A failure ends in checkVersion, except a parsed result status of 403, which
     * first logs the user out.
     */
    private void syncFanStatus(final BaseActivity context, final boolean async) {
        if (loggedIn) {
            ApiRequest request = new ApiRequest().
                    addHeader("fan_id", fanId).
                    addHeader("deviceId", Utility.getUniqueIdentifierOfDevice(application)).
                    addHeader("mobapp_id", mobappId).
                    setResponseType(ApiRequest.BodyType.STRING).
                    setCancelable(false).
                    setCacheable(false).
                    setAsync(async);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleFanStatus(context, response.toString(), async);
                }

                @Override
                public void onFailure(Object error) {
                    AppLogger.error(logTag, error.toString());
                    // Only a String error is parsed as ResponseObjectData; a body Gson cannot read
                    // is shown raw in a long toast and then handled like any other failure.
                    if (error != null && error instanceof String) {
                        AppLogger.error(logTag, error.toString());
                        ResponseObjectData responseObjectData = null;
                        final Gson gson = new Gson();
                        try {
                            responseObjectData = gson.fromJson((String) error, ResponseObjectData.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                        }
                        if (responseObjectData != null && responseObjectData.getResult() != null) {
                            if (responseObjectData.getResult().getStatus() == 403) {
                                UserController.getInstance(application).logOut(context, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        // fanGroup was read when this instance was built, so it is
                                        // the group the user had before logging out; no group or
                                        // group "1" needs only a version check.
                                        if (TextUtils.isEmpty(fanGroup) || fanGroup.equals("1")) {
                                            checkVersion(context, async);
                                        } else {
                                            dispatchSyncOperation(context, SyncAction.after_logout_from_group_login, async);
                                        }

                                        AppLogger.warn(logTag, "Your Session Has been expired,Please Login Again!");
                                    }

                                    @Override
                                    public void onFailure(Object error) {
                                        //cant' do much here
                                    }
                                });
                            } else {
                                checkVersion(context, async);
                            }
                        } else {
                            checkVersion(context, async);
                        }
                    } else {
                        checkVersion(context, async);
                    }
                }
            };
            BaseAPIController.callWithAccessToken(context, callback, "https://api.backend.example/v2/fans/fan_status.json", request,true);
        } else {
            //not logged in, so no sync required here
            checkVersion(context, async);//version checking doesn't hit any fan api, no need for access_token
        }
    }
    /**
     * Prefixing "" makes null compare as the text "null", so two nulls count as equal, and so do
     * null and "null". Example: old null and new "3" give "null" against "3", which differ.
     */
    private boolean valuesDiffer(String value1, String value2) {
        value1 = "" + value1;
        value2 = "" + value2;

        return !value1.equals(value2);
    }

    private void handleFanStatus(final BaseActivity context, final String response, final boolean async) {
        Gson gson = new Gson();
        // The response is expected to hold result.data.fan_data.
        ResponseObjectData responseObjectData = gson.fromJson(response, ResponseObjectData.class);
        final FanModel fanModel = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
        // The old group is read before saveFanData and the new one after it, so the comparison
        // shows what saving the new fan data changed.
        String oldGroupId = UserController.getInstance(application).getFanModel(application).getGroup();
        UserController.getInstance(application).saveFanData(fanModel, context);
        String newGroupId = UserController.getInstance(application).getFanModel(application).getGroup();

        // Status 1 keeps the session: a changed group refetches app data, otherwise only the
        // version is checked. Any other status logs the user out.
        if (fanModel.getStatus() == 1) {
            if (valuesDiffer(oldGroupId, newGroupId)) {
                dispatchSyncOperation(context, SyncAction.after_sync_fan_status_group_updated, async);//new group login
            }else{
                checkVersion(context, async);//new version check other than check for group updation in fan status
            }
        } else {
            //not active user, so logout
            UserController.getInstance(context).logOut(context, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Uses the group from the fetched fan data. startSync builds a new instance,
                    // so login state and group are read again after logout instead of coming from
                    // this instance's fields. A user with no group or group "1" gets no further
                    // sync call from here.
                    if (!TextUtils.isEmpty(fanModel.getGroup()) && !fanModel.getGroup().equals("1")) {
                        startSync(context, SyncAction.after_logout_from_group_login,true);
                    }
                }

                @Override
                public void onFailure(Object error) {
                    //can't do much
                }
            });
        }
    }

    //check if needed to re-populate local data from serve or not
    private void checkVersion(final BaseActivity activity, final boolean async) {
        //notify startCheckVersion
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_VERSION_CHECK_START"));
        // Only the app id header is sent, with no fan data; the body is requested as JSON, which
        // the cast in onSuccess relies on.
        ApiRequest request = new ApiRequest().
                        addHeader("mobapp_id", application.getMobileAppId()).
                        setResponseType(ApiRequest.BodyType.JSON).
                        setCacheable(false).
                        setAsync(async);

        // Parsed before the request is sent; a stored version that is not a decimal number makes
        // Long.parseLong throw here.
        final long currentVersionNumber = Long.parseLong(currentVersion);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject result = ((JSONObject) response).optJSONObject("result");
                // A missing result or a status other than "1" ends the check with neither a found
                // nor a not-found broadcast.
                if (result != null && result.optString("status", "0").equalsIgnoreCase("1")) {
                    // optLong gives 0 when data is missing or not a number, and 0 never exceeds a
                    // current version of 0 or more.
                    long receivedVersion = result.optLong("data");
                    // Example: stored 12 and received 13 fetches again; received 12 or 11 only
                    // broadcasts not found.
                    if (receivedVersion > currentVersionNumber) {
                        //new version present, take action to fetch latest
                        AppLogger.info(logTag, "currentVersion: " + currentVersionNumber + "receivedVersion :" + receivedVersion);
                        AppLogger.info(logTag, "New version found ");
                        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_NEW_VERSION_FOUND"));
                        // Re-enters the dispatcher on this instance, which runs fetchAppData.
                        dispatchSyncOperation(activity, SyncAction.version_changed, async);
                    } else {
                        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND"));
                        AppLogger.info(logTag, "currentVersion: " + currentVersionNumber + "receivedVersion :" + receivedVersion);
                        AppLogger.info(logTag, "New version Not found ");
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                // Sends the same failed broadcast as the fetch path, so listeners cannot tell a
                // failed version check from a failed fetch by the action alone.
                LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            }
        };
        application.executeAsync(activity, "https://api.backend.example/mobapps/version.json", callback, request);
    }


}
