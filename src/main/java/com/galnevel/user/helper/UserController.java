/*
 * Manages the signed-in fan for the app: it caches the fan in one shared instance, stores it as
 * JSON in a preferences file, and works out the login state from the Facebook, Twitter and Google
 * sign-in SDKs plus a stored fan id. After a social login, the fan is posted to the backend, the
 * verified result is saved through updateFanData, and navigation moves on to the section held in
 * nextSectionBundle or back to the screen that opened login. Logout reverses this: it signs out of
 * every provider, wipes web data and replaces the stored fan with an empty one. Static helpers
 * decide whether verification or account merging is still needed and open the OTP, sign-up and
 * merge screens by sending messages to the activity's handler.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.fragment.AppDataSync;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.login.LoginFragment;
import com.galnevel.user.login.SignUpFragment;
import com.galnevel.user.login.OTPVerificationFragment;
import com.galnevel.user.profile.MergeAccountFragment;
import com.galnevel.user.profile.UserMergeFragment;
import com.galnevel.user.verification.VerifyOtpFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.NewAppDialog;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

public class UserController {
    //region constants
    private static final String FAN_PREF_FILE = "FAN_PREF_FILE";
    private final static String PREFS_FAN_DATA_JSON = "PREFS_FAN_DATA_JSON";
    private static final String TAG = UserController.class.getCanonicalName();
    /**
     * One shared Gson, used for every fan (de)serialisation in this class except the response
     * parsing and QR code paths, which create their own.
     */
    private static final Gson gson = new Gson();
    //endregion constants

    //region private static fields
    private static UserController userController = null;
    //endregion private static fields

    //region fields
    private FanModel user = null;
    /**
     * Set by openLoginSectionAsChild and cleared by openNextSectionAfterLogin or
     * goBackToParentScreen; it picks whether finishing login pops back to the caller or opens a
     * new section.
     */
    private boolean isLoginOpenAsChild = false;
    /**
     * Section to open after login, read as its "HOME_TAB_DATA" parcelable.
     * openNextSectionAfterLogin clears it once sent, and updateFanData reads it to set the app's
     * pending tab on a group change.
     */
    private Bundle nextSectionBundle;
    /**
     * True when the last updateFanData call moved the fan into a group other than "1" that differs
     * from the stored one; it stops updateUserOnCMSAfterSocialLogin from navigating right away.
     */
    private boolean groupLogin = false;
    /**
     * Tag of the fragment on top when login opened as a child, used as the target when popping
     * back.
     */
    private String currentFragmentNameInStack;
    private boolean skipForcedMergeScreen;
    //endregion fields

    //region constructor
    private UserController(Context context) {
        user = getFanModel(context);
    }
    //endregion constructor

    public boolean isSkipForcedMergeScreen() {
        return skipForcedMergeScreen;
    }

    /**
     * The context is used only on the first call, to load the stored fan; later calls ignore it
     * and return the same instance.
     */
    public static UserController getInstance(Context context) {
        if (userController == null) {
            userController = new UserController(context);
        }
        return userController;
    }

    public void setNextSectionBundle(Bundle nextSectionBundle) {
        this.nextSectionBundle = nextSectionBundle;
    }

    public Fragment getSuitableFragment(HolderActivity _a, boolean _load_forcefully) {
        // loginMethod also signs out of every social provider when no fan id is stored, so this
        // check has side effects.
        LoginMethod loginMethod = loginMethod(_a);
        if (loginMethod == LoginMethod.NOT_LOGGED_IN) {
            return new LoginFragment();
        } else {
            return new UserMergeFragment();
        }
    }

    /**
     * Values in priority order as loginMethod tests them; STORE means a stored fan id with no live
     * social session. PREVIEW is never returned by loginMethod.
     */
    public enum LoginMethod {
        FB, TWITTER, GOOGLE, STORE, PREVIEW, NOT_LOGGED_IN,
        ;
    }

    public void setSkipForcedMergeScreen(boolean skipForcedMergeScreen) {
        this.skipForcedMergeScreen = skipForcedMergeScreen;
    }

    public void performLogin(UserTempSignupDataHolder userTempSignupDataHolder,
                             HolderActivity activity,
                             HomeTabData tab_data,
                             ResultCallback _callback_after_complete) {
    }


    /**
     * Steps run in order: provider sign-outs, read the group, wipe data, tell the app, then
     * broadcast and call back.
     */
    public void logOut(final BaseActivity activity, ResultCallback resultCallback) {
        LoginManager.getInstance().logOut();
        logoutTwitter(activity);
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // The group must be read before deleteFanData replaces the stored fan, or it would always
        // come from the empty model.
        final String currentGroupId = getFanModel(activity).getGroup();
        // Passed to the callback: true only for a non-null group other than "1", e.g. "12" gives
        // true, while "1" or null gives false.
        final boolean isOtherGroup = currentGroupId != null && !currentGroupId.equalsIgnoreCase("1");

        deleteBrowsingHistory(activity);
        deleteFanData(activity);
        activity.app.onUserLoggedOut();

        activity.app.setUserLoggedIn(false);

        // notify the activity that user is logged out
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_USER_LOGGED_OUT"));

        if (resultCallback != null) {
            resultCallback.onSuccess(isOtherGroup);
        }
    }

    /**
     * Does the same sign-outs and data wipe as logOut but tells neither the app nor other screens,
     * and has no callback.
     */
    public void clearInvalidLoginState(BaseActivity activity) {
        LoginManager.getInstance().logOut();
        logoutTwitter(activity);
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut(); // logout from previous login
        deleteBrowsingHistory(activity);
        deleteFanData(activity);
    }

    /**
     * Clears web storage, then builds a throwaway WebView only to reach its cache, form data, SSL
     * choices, history and find-matches, and removes every cookie.
     */
    private void deleteBrowsingHistory(Context context) {
        WebStorage.getInstance().deleteAllData();
        try {
            // The try covers everything after WebStorage, so if the WebView cannot be built, the
            // cookies are not cleared either; the error is only logged.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.clearHistory();
            webView.clearMatches();

            CookieManager cookieManager = CookieManager.getInstance();
            // Before Lollipop the cookie manager needs a CookieSyncManager instance and the older
            // synchronous removal calls; from Lollipop on, removal is asynchronous with no
            // callback and flush writes the change to disk.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            } else {
                cookieManager.removeAllCookies(null);
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "logOut: " + e);
        }
    }

    /**
     * Picks the login method by priority Facebook, Twitter, Google, then a stored fan id. No
     * provider counts without a stored fan id. Example: fan id present, Facebook token expired,
     * Twitter session absent, Google account present gives GOOGLE.
     */
    public LoginMethod loginMethod(Context context) {
        boolean hasFan_id = !TextUtils.isEmpty(getFanModel(context).getFanId());
        // Without a fan id, any leftover social session is ended, so the provider reads below find
        // no Facebook token or Twitter session.
        if (!hasFan_id) {
            LoginManager.getInstance().logOut();
            logoutTwitter(context);
            GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut(); // logout from previous login
        }
        AccessToken fb_accessToken = AccessToken.getCurrentAccessToken();
        TwitterSession twitter_session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);

        // Facebook and Twitter sessions must also be unexpired; the Google account only has to
        // exist.
        boolean isFacebookLogin = fb_accessToken != null && !fb_accessToken.isExpired() && hasFan_id;
        boolean isTwitterLogin = twitter_session != null && !twitter_session.getAuthToken().isExpired() && hasFan_id;
        boolean isGoogleLogin = googleSignInAccount != null && hasFan_id;
        boolean isDirect = hasFan_id;

        LoginMethod ret;
        if (isFacebookLogin) {
            ret = LoginMethod.FB;
        } else if (isTwitterLogin) {
            ret = LoginMethod.TWITTER;
        } else if (isGoogleLogin) {
            ret = LoginMethod.GOOGLE;
        } else if (isDirect) {
            ret = LoginMethod.STORE;
        } else {
            ret = LoginMethod.NOT_LOGGED_IN;
        }

        return ret;

    }

    public boolean isUserLoggedIn(Context context) {
        LoginMethod loginMethod = loginMethod(context);
        return loginMethod != LoginMethod.NOT_LOGGED_IN;
    }

    /**
     * Removes every cookie in the app's web views, not only Twitter's, then clears the active
     * Twitter session that loginMethod checks. Note the version cutoff here is Lollipop MR1, not
     * Lollipop.
     */
    public void logoutTwitter(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    //BEGIN: API HITTER
    public void updateUserOnCMSAfterSocialLogin(UserTempSignupDataHolder temp_data_holder,
                                                final HolderActivity activity,
                                                final HomeTabData homeTabData,
                                                final ResultCallback requestCallback) {
        // Only the FB, TWITTER and GOOGLE temp login methods go on; any other fails at once with a
        // null reason.
        if (!(temp_data_holder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.FB ||
                temp_data_holder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.TWITTER ||
                temp_data_holder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.GOOGLE)) {
            requestCallback.onFailure(null);
            AppLogger.info(TAG, "updateUserOnCMSAfterSocialLogin: invalid login MethodSupplied");
            return;
        }
        ApiRequest request = new ApiRequest();
        // Builds the signup request from the temp holder; signup_via sends the login method's
        // numeric value as text.
        request.addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity))
                .addParam("deviceType", "2")
                .addParam("firstName", temp_data_holder.getFirstName())
                .addParam("lastName", temp_data_holder.getLastName())
                .addParam("email", temp_data_holder.getEmail())
                .addParam("userPhoto", temp_data_holder.getPhoto())
                .addParam("signup_via", temp_data_holder.getLoginMethod().getValue() + "")
                .addParam("mobapp_id", activity.app.getMobileAppId());
        // Facebook sends fb_id; every other accepted method, Google included, sends twitter_id.
        if (temp_data_holder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.FB) {
            request.addParam("fb_id", temp_data_holder.getFb_id());
        } else {
            request.addParam("twitter_id", temp_data_holder.getTwitter_id());
        }
        // birthYear is sent only when a birthday was captured.
        if (temp_data_holder.getBirthday() != null) {
            request.addParam("birthYear", temp_data_holder.getBirthday());
        }

        BaseAPIController.callWithAccessToken(
                activity,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Gson gson = new Gson();
                        // The response arrives as a JSON string, and the fan sits under
                        // result.data.fan_data.
                        JsonObject jsonObject = gson.fromJson((String) response, ResponseObjectData.class).getResult().getData();

                        final FanModel fanModel = gson.fromJson(jsonObject.getAsJsonObject("fan_data"), FanModel.class);

                        // The fan is saved and treated as logged in only if the app checks phones
                        // and the mobile is verified ("1"), or it checks email and the email is
                        // verified. Otherwise the fan is not saved and the sign-up screen opens.
                        if (activity.getMobAppSettings().isPhone() && fanModel.getMobileVerified().equals("1")) {
                            // saveFanData runs updateFanData, which sets groupLogin; that must
                            // happen before the groupLogin check below.
                            saveFanData(fanModel, activity);
                            activity.app.onUserLoggedIn();

                            // On a group change, navigation is skipped here, and nextSectionBundle
                            // stays in place for the group sync started by updateFanData.
                            if (!groupLogin) {
                                openNextSectionAfterLogin(activity);
                            }
                            if (requestCallback != null) {
                                requestCallback.onSuccess(response);
                            }
                        } else if (activity.getMobAppSettings().isEmail() && fanModel.getEmailVerified().equals("1")) {
                            saveFanData(fanModel, activity);
                            activity.app.onUserLoggedIn();

                            if (!groupLogin) {
                                openNextSectionAfterLogin(activity);
                            }
                            if (requestCallback != null) {
                                requestCallback.onSuccess(response);
                            }
                        } else {
                            openEnterPhoneNumberScreen(activity, homeTabData, fanModel);
                        }


                    }

                    @Override
                    public void onFailure(Object t) {
                        if (requestCallback != null) {
                            requestCallback.onFailure(t);
                        }
                    }
                }, "https://api.backend.example/v1/fans/verify_mobile.json", request, true);
    }

    /**
     * Opens SignUpFragment as a child screen with the top bar hidden, on a copy of the tab data.
     * If cloning fails, the command carries null tab data.
     */
    private void openEnterPhoneNumberScreen(HolderActivity activity, HomeTabData homeTabData, FanModel fanModel) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        UiCommandBuilder builder = new UiCommandBuilder();
        HomeTabData newData = null;
        try {
            newData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        builder.setHomeTabData(newData).hideTopBar().setPropertyFragmentName(SignUpFragment.class.getName());
        Bundle cb = builder.getBundle();
        message.obj = cb;
        activity.handler.sendMessage(message);
    }
    //END: API HITTER

    public boolean saveFanData(String json_string, UserSocialDataModel userSocialDataModel, BaseActivity activity) {
        AppLogger.info(TAG, "saveFanData: called");
        // Parses the server reply into a FanResult and logs a "Login" analytics event holding the
        // whole result as JSON before checking status.
        FanModel.FanResult fanResult = gson.fromJson(json_string, FanModel.FanResult.class);

        Map<String, String> param = new HashMap<>();
        param.put("result", gson.toJson(fanResult) + "");
        AnalyticsTracker.getInstance(activity.getApplicationContext()).addEvent("Login", param);

        // Status 1 means success and the fan is stored. Any other status shows a toast with the
        // message, or with the error text when the message is empty, and returns false.
        boolean isSccess = fanResult.getFanModel().getStatus() == 1;
        if (isSccess) {
            updateFanData(fanResult.getFanModel(),activity);
        } else {
            ToastUtils.showShortToast(activity, TextUtils.isEmpty(fanResult.getFanModel().getMessage()) ? fanResult.getFanModel().getError() : fanResult.getFanModel().getMessage());
            return false;
        }

        return true;
    }

    public boolean saveFanData(FanModel fanModel, BaseActivity activity) {
        // Returns false for a null model, with no toast; otherwise it follows the same status-1
        // rule as the JSON overload.
        if (fanModel == null) return false;
        boolean isSccess = fanModel.getStatus() == 1;
        if (isSccess) {
            updateFanData(fanModel,activity);
        } else {
            ToastUtils.showShortToast(activity, TextUtils.isEmpty(fanModel.getMessage()) ? fanModel.getError() : fanModel.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Writes the fan to memory and to the fan prefs file, then broadcasts BCAST_USER_LOGGED_IN. It
     * also runs on logout through deleteFanData with an empty FanModel, which has no fan id and so
     * broadcasts nothing.
     */
    private void updateFanData(FanModel newFanModel, BaseActivity activity) {

        // Same file and mode as getFanDataPreference, read here before the new fan is written.
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(FAN_PREF_FILE, 0);
        AppLogger.info(TAG, "updateFanData: called");

        /* Previously stored fan */
        final FanModel fanModel = gson.fromJson(pref.getString(PREFS_FAN_DATA_JSON, "{}"), FanModel.class);

        /* If a fan with restricted group logged in then stop him and resync the app data */
        String appId = ((MyGalneVelApplication) activity.getApplicationContext()).getMobileAppId();
        // For this app id and these two group ids, the save is stopped before the cache or
        // preferences change: a data sync starts and a toast is shown. No login broadcast is sent.
        if (appId.equalsIgnoreCase("2349") && newFanModel.getGroup() != null && (newFanModel.getGroup().equalsIgnoreCase("665") || newFanModel.getGroup().equalsIgnoreCase("664"))) {
            AppDataSync.startSync(activity, AppDataSync.SyncAction.after_group_login_update_data_for_new_group);
            ToastUtils.showLongToast(activity, "Login not allowed for this user! Contact Admin!");
            return;
        }

        /* Update the cached model */
        try {
            user = newFanModel;
            // A new fan without a sid (null or blank) keeps the previously stored sid.
            if (user.getSid() == null || user.getSid().trim().isEmpty()) {
                user.setSid(fanModel.getSid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Persisted with apply, so the write is asynchronous while the in-memory user is already
        // updated.
        pref.edit().putString(PREFS_FAN_DATA_JSON, gson.toJson(newFanModel) + "").apply();

        SharedPreferences sharedPref = activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        String fanlocation = newFanModel.getLocations();
        // The fan's locations are mirrored into a separate preferences file under
        // PREFS_FAN_SELECTED_LOCATIONS.
        sharedPref.edit().putString("PREFS_FAN_SELECTED_LOCATIONS", fanlocation).apply();

        // Counts as a group login when the new group is non-null, not "1" and differs, ignoring
        // case, from the stored group. E.g. stored "5" and new "7" gives true; new "1" or an
        // unchanged "7" gives false.
        if (newFanModel.getGroup() != null && !newFanModel.getGroup().equalsIgnoreCase("1")
                && !newFanModel.getGroup().equalsIgnoreCase(fanModel.getGroup())) {
            groupLogin = true;
            if (nextSectionBundle != null) {
                // The pending tab comes from nextSectionBundle if one is set, else from
                // AppConstants.APPTAB_ID, else it is cleared to null.
                activity.app.setPendingHomeTab((HomeTabData) nextSectionBundle.getParcelable("HOME_TAB_DATA"));
            } else {
                if (AppConstants.APPTAB_ID != null) {
                    HomeTabData data = new HomeTabData();
                    data.set_id(AppConstants.APPTAB_ID);
                    activity.app.setPendingHomeTab(data);
                } else {
                    activity.app.setPendingHomeTab((HomeTabData) null);
                }
            }
            AppDataSync.startSync(activity, AppDataSync.SyncAction.after_group_login_update_data_for_new_group);
        } else {
            groupLogin = false;
        }
        // notify the activity that user is successfully logged in
        if (!TextUtils.isEmpty(newFanModel.getFanId())) LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_USER_LOGGED_IN"));

    }

    /**
     * Returns the cached fan, reading the preferences file only when nothing is cached; a missing
     * entry parses "{}" into a FanModel with default fields.
     */
    public FanModel getFanModel(Context context) {
        SharedPreferences preferences = getFanDataPreference(context);
        if (user == null) {
            user = gson.fromJson(preferences.getString(PREFS_FAN_DATA_JSON, "{}"), FanModel.class);
        }
        return user;
    }

    /**
     * Uses the application context, so the same preferences file is reached whichever Activity or
     * Context is passed.
     */
    public static SharedPreferences getFanDataPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(FAN_PREF_FILE, 0);
    }

    public boolean isValidEmail(CharSequence email, Activity activity) {
        return Utility.isValidEmail(email, activity);
    }

    /**
     * Needs a value that is not empty, is at least 6 characters, does not start with '0' and fully
     * matches Patterns.PHONE. E.g. "0123456" fails on the leading zero and "12345" fails on
     * length.
     */
    public boolean isValidPhone(CharSequence phone, Activity activity) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Phone cannot start with number 0
        boolean deadOne = phone.charAt(0) == '0';

        boolean okLength = phone.length() >= 6;

        return !deadOne && Patterns.PHONE.matcher(phone).matches() && okLength;
    }

    /**
     * Needs an uppercase first letter followed only by ASCII letters. "Anna" passes, while "anna",
     * "Mary Ann" and "Zoë" fail.
     */
    public static boolean isValidateFirstName(String firstName) {
        return firstName.matches("[A-Z][a-zA-Z]*");
    }

    /**
     * Letter runs joined by single spaces, apostrophes or hyphens. "O'Neil-Smith" and "Van Dyke"
     * pass, while "Smith-", "-Smith" and "A  B" fail.
     */
    public static boolean isValidateLastName(String lastName) {
        return lastName.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*");
    }

    public void openNextSectionAfterLogin(HolderActivity mActivity) {
        //If someone called it as Child then pop the child fragment and return back
        if (isLoginOpenAsChild) {
            isLoginOpenAsChild = false;
            if (currentFragmentNameInStack != null) {
                HomeTabNavigator.popBackStackToTag(mActivity, currentFragmentNameInStack, true);
                currentFragmentNameInStack = null;
            }
        } else {
            isLoginOpenAsChild = false;
            if (nextSectionBundle != null) {
                HomeTabData tabData = nextSectionBundle.getParcelable("HOME_TAB_DATA");
                if (tabData != null) {
                    // The tab is written back into the bundle so the changed clear-stack flag
                    // travels with the message.
                    tabData.setClearStack(true); // the requested section clears the stack when it is opened
                    nextSectionBundle.putParcelable("HOME_TAB_DATA", tabData);
                }
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                message.obj = nextSectionBundle;
                // Cleared before sending, so a later login does not reopen the same section.
                nextSectionBundle = null;
                mActivity.handler.sendMessage(message);
            } else {
                // only pop the existing fragment from stack
                HomeTabNavigator.popBackStackToTag(mActivity, currentFragmentNameInStack, true);
            }
        }

    }

    /**
     * Leaves the login child screen without logging in, using the same pop as the child branch of
     * openNextSectionAfterLogin.
     */
    public void goBackToParentScreen(HolderActivity mActivity) {
        isLoginOpenAsChild = false;
        HomeTabNavigator.popBackStackToTag(mActivity, currentFragmentNameInStack, true);
        currentFragmentNameInStack = null;
    }

    public String getCurrentFragmentNameInStack() {
        return currentFragmentNameInStack;
    }

    /**
     * Replaces the fan with an empty model through updateFanData, so the cached user is reset;
     * BCAST_USER_LOGGED_IN is not sent, as the model has no fan id. The merge and screen-jump
     * prefs are reset to their defaults.
     */
    public void deleteFanData(BaseActivity activity) {
        updateFanData(new FanModel(),activity);
        activity.app.getAppPreferences().edit()
                .remove("pref_enable_auto_screen_jumping")
                .remove("pref_desable_auto_merge_prompt")
                .apply();
        activity.app.getAppPreferences().edit().remove("CLOUDBAR_SELECTED_LOCATION").apply();
    }

    /**
     * Writes the cached fan back through updateFanData, which runs the restricted-group check,
     * group-change detection and login broadcast again.
     */
    public void saveCurrentUser(BaseActivity activity) {
        if (user != null) {
            updateFanData(user,activity);
        }
    }

    /**
     * Shorthand with no list tab and the login-feature alert hidden.
     */
    public void openLoginSectionAsChild(final HolderActivity mActivity) {
        openLoginSectionAsChild(mActivity, null, true);
    }

    public void openLoginSectionAsChild(HolderActivity mActivity, ListType listType, boolean hideLoginFeatureAlert) {
        // Tab lookup order: the navigator's tab 29 first, then getDummyHomeTabForLogin, which
        // tries the database and finally builds a tab.
        HomeTabData dummyTabData = HomeTabNavigator.getTabDataById(29);
        if (dummyTabData == null) {
            dummyTabData = getDummyHomeTabForLogin(mActivity,"Login");
        }
        isLoginOpenAsChild = true;
        // The current top fragment tag is recorded before navigating, so that
        // openNextSectionAfterLogin can pop back to it.
        currentFragmentNameInStack = HomeTabNavigator.getTopFragmentTag(mActivity.getSupportFragmentManager());

        UiCommandBuilder cb = new UiCommandBuilder().setHomeTabData(dummyTabData);
        // Not logged in opens LoginFragment titled "Login" with the top bar hidden. Logged in
        // opens UserMergeFragment with the profile title, forced loading and, if given, the list
        // tab as its ordinal.
        if (loginMethod(mActivity) == LoginMethod.NOT_LOGGED_IN) {
            dummyTabData.setTabCustomName("Login");
            cb.setTopBarTitle("Login").hideTopBar();
            Bundle passChildData = cb.getBundle();
            passChildData.putBoolean("bundle_hide_login_feature_alert", hideLoginFeatureAlert);
            HomeTabNavigator.sendFragmentNameMessage(mActivity, passChildData, LoginFragment.class);
        } else {
            cb.setTopBarTitle(mActivity.getString(R.string.label_section_name_profile));
            Bundle passChildData = cb.getBundle();
            if (listType != null) {
                passChildData.putInt("bundle_open_tab", listType.ordinal());
            }
            passChildData.putBoolean("bundle_force_load", true);
            passChildData.putBoolean("bundle_hide_login_feature_alert", hideLoginFeatureAlert);
            HomeTabNavigator.sendFragmentNameMessage(mActivity, passChildData, UserMergeFragment.class);
        }
    }

    public void openLoginSectionAsChild(HolderActivity mActivity, boolean hideLoginFeatureAlert) {
        openLoginSectionAsChild(mActivity, null, hideLoginFeatureAlert);
    }

    /**
     * Opens login as a fresh section on a cleared stack. isLoginOpenAsChild is not set, so
     * finishing login takes the nextSectionBundle branch.
     */
    public void openLoginScreenAsSection(final HolderActivity mActivity) {
        HomeTabData homeTabData = HomeTabNavigator.getTabDataById(29);
        if (homeTabData == null) {
            homeTabData = getDummyHomeTabForLogin(mActivity,"Login");
        }
        homeTabData.setClearStack(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        message.obj = bundle;
        // Every fragment is popped before the open message is queued, so the login section starts
        // from an empty stack.
        HomeTabNavigator.popAllFragments(mActivity);
        mActivity.handler.sendMessage(message);
    }

    /**
     * Database errors are only printed, and the method falls back to a new tab with feature id
     * "29".
     */
    private static HomeTabData getDummyHomeTabForLogin(HolderActivity mActivity, String customName) {
        HomeTabData homeTabData = null;
        try {
            GalneVelDatabase database = GalneVelDatabase.getInstance();
            database.open();
            homeTabData = database.getTableSections().getTabByFeatureId(String.valueOf(29));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homeTabData == null) {
            homeTabData = new HomeTabData();
            homeTabData.setFeatureId("29");
            homeTabData.setTabCustomName(customName != null ? customName : "Login");
        }
        // The custom name is applied to a database tab as well, replacing its stored name; a null
        // customName becomes "Login".
        homeTabData.setTabCustomName(customName != null ? customName : "Login");
        return homeTabData;
    }

    /**
     * Builds a size-by-size QR code from the stored fan's QR JSON, after passing that JSON with
     * fan_id and sid to Utility.updateJsonWithHash. The code is shown on an ImageView, and any
     * given view gets a click that opens a dialog with the same data.
     */
    public void setUserQrCodeBitmap(final Activity mActivity, View view_on_which_set_bitmap, int size, final String fan_id, final String sid) {
        final Gson gson = new Gson();
        JsonObject jsonBarCode = null;
        Bitmap bitmap = null;
        try {
            UserController userController = UserController.getInstance(mActivity);
            jsonBarCode = userController.getFanModel(mActivity).getQrData();

            //replace fan_id and sid
            Utility.updateJsonWithHash(jsonBarCode, fan_id, sid);

            String jsonBarCodeString = gson.toJson(jsonBarCode);
            AppLogger.info("final UrbarData", jsonBarCodeString);
            bitmap = BarCodeUtil.encodeAsBitmap(jsonBarCodeString, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        final JsonObject finalJsonBarCode = jsonBarCode;

        // A null view gets nothing; a view that is not an ImageView gets only the click listener,
        // with no bitmap.
        if (view_on_which_set_bitmap != null) {
            if (view_on_which_set_bitmap instanceof ImageView) {
                ImageView _view = ((ImageView) view_on_which_set_bitmap);
                _view.setImageBitmap(bitmap);


                _view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new NewAppDialog(
                                null, fan_id, finalJsonBarCode, mActivity.getString(R.string.btn_lbl_done), null,false)
                                .show(mActivity.getFragmentManager(), "bar_code_dialog");
                    }
                });

            } else {
                view_on_which_set_bitmap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new NewAppDialog(
                                null, fan_id, finalJsonBarCode, mActivity.getString(R.string.btn_lbl_done), null,false)
                                .show(mActivity.getFragmentManager(), "bar_code_dialog");
                    }
                });
            }
        }
    }

    //BEGIN: ACCOUNT-MERGE-FEATURE UPDATE
    public static void openOTPVerificationScreenAfterLogin(HolderActivity activity,
                                                           boolean isPhoneVerification,
                                                           HomeTabData homeTabData) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        UiCommandBuilder builder = new UiCommandBuilder();
        UserController controller = UserController.getInstance(activity);
        FanModel fanModel = controller.getFanModel(activity);
        if (activity.app.isNewOtpVerificationEnabled()) {
            // VERIFICATION_TYPE is 1 for phone and 2 for email in both branches.
            builder.putInt("VERIFICATION_TYPE", isPhoneVerification ? 1 : 2);
            // Picks the empty-data action when the field being verified is empty. E.g. phone
            // verification with no stored mobile gives VERIFY_POST_LOGIN_WITH_EMPTY_DATA, while a
            // stored mobile gives VERIFY_POST_LOGIN.
            OTPAction otpAction = (isPhoneVerification ? TextUtils.isEmpty(fanModel.getMobileNumber()) : TextUtils.isEmpty(fanModel.getEmail())) ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA : OTPAction.VERIFY_POST_LOGIN;
            builder.putInt("KEY_OTP_ACTION", otpAction.ordinal())
                    .putString("PROPERTY_FRAGMENT_NAME",
                            VerifyOtpFragment.class.getName());
        } else {
            // The older flow differs only in the target fragment, OTPVerificationFragment, and in
            // setting its name through setPropertyFragmentName.
            builder.putInt("VERIFICATION_TYPE", isPhoneVerification ? 1 : 2);
            OTPAction otpAction = (isPhoneVerification ? TextUtils.isEmpty(fanModel.getMobileNumber()) : TextUtils.isEmpty(fanModel.getEmail())) ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA : OTPAction.VERIFY_POST_LOGIN;
            builder.putInt("KEY_OTP_ACTION", otpAction.ordinal())
                    .setPropertyFragmentName(OTPVerificationFragment.class.getName());
        }

        builder.putString("info_id", fanModel.getInfoId())
                .putString("email", fanModel.getEmail())
                .putString("mobile", fanModel.getMobileNumber())
                .putString("country_code", fanModel.getCountryCode());

        HomeTabData tmpData = null;
        // The title and tab data are both set inside the try, so a failed clone leaves the screen
        // with neither.
        try {
            tmpData = homeTabData.clone();
            if (isPhoneVerification) {
                builder.setTopBarTitle("Verify Phone Number");
            } else {
                builder.setTopBarTitle("Verify Email Address");
            }
            builder.setHomeTabData(tmpData);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        message.obj = builder.getBundle();
        activity.handler.sendMessage(message);
    }

    public static void openMergeAccount(HolderActivity activity, HomeTabData homeTabData, boolean bundle_normal_back) {
        // Only pending mobile verification blocks the merge screen; a snackbar asks the user to
        // verify first.
        if (doVerifyMobile(activity)) {
            SnackbarUtils.showLong(activity.findViewById(android.R.id.content), R.string.msg_verify_email_or_mobile);
            return;
        }

        UiCommandBuilder builder = new UiCommandBuilder();
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        builder.setPropertyFragmentName(MergeAccountFragment.class.getName());
        HomeTabData tmpData = null;
        try {
            tmpData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        builder.setTopBarTitle("Merge Accounts").setHomeTabData(tmpData).putBoolean("bundle_normal_back", bundle_normal_back);
        message.obj = builder.getBundle();
        activity.handler.sendMessage(message);
    }

    public static boolean doVerifyMobile(HolderActivity activity) {
        // Needs the feature enabled and the flag exactly "0"; any other flag value counts as no
        // verification needed.
        return activity.getMobAppSettings().isEnableMobileVerification() && activity.getFanModel2().getMobileVerified().equals("0");
    }

    public static boolean doVerifyEmail(HolderActivity activity) {
        return activity.getMobAppSettings().isEnableEmailVerification() && activity.getFanModel2().getEmailVerified().equals("0");
    }

    /**
     * Merging is allowed only when the master switch is on and at least one of the email, Facebook
     * or Twitter sources is enabled.
     */
    public static boolean doAllowAccountMerging(HolderActivity activity) {
        boolean emailMergingAllow = activity.getMobAppSettings().isEmailMergeAllowed();
        boolean fbMergingAllow = activity.getMobAppSettings().isFbMergeAllowed();
        boolean twitterMergingAllow = activity.getMobAppSettings().isTwitterMergeAllowed();
        return activity.getMobAppSettings().isAccountMergeAllowed() &&
                (
                        emailMergingAllow
                                || fbMergingAllow
                                || twitterMergingAllow
                );
    }

    public static boolean doVerificationNeeded(HolderActivity activity) {
        return doVerifyEmail(activity) || doVerifyMobile(activity);
    }

    /**
     * An auto merge applies only when merging is allowed, the user has not turned the prompt off
     * and some allowed source is still unlinked.
     */
    public static boolean doAllowAutoMergeAction(HolderActivity activity) {
        boolean mergePromptAllowedByUser = doMergePromptAllowedByUser(activity);
        return doAllowAccountMerging(activity) && mergePromptAllowedByUser && !doAllPossibleAccountAlreadyMerged(activity);
    }

    /**
     * Counts allowed sources the fan has not linked yet, and returns true when there are none.
     * E.g. email allowed with no migrated email gives count 1, so false. With no source allowed,
     * it is always true.
     */
    public static boolean doAllPossibleAccountAlreadyMerged(HolderActivity activity) {
        boolean emailMergingAllow = activity.getMobAppSettings().isEmailMergeAllowed();
        boolean fbMergingAllow = activity.getMobAppSettings().isFbMergeAllowed();
        boolean twitterMergingAllow = activity.getMobAppSettings().isTwitterMergeAllowed();
        FanModel fanModel = UserController.getInstance(activity).getFanModel(activity);

        int count = 0;
        if (emailMergingAllow && TextUtils.isEmpty(fanModel.getMigratedEmailId())) {
            count++;
        }
        if (fbMergingAllow && TextUtils.isEmpty(fanModel.getFbId())) {
            count++;
        }
        if (twitterMergingAllow && TextUtils.isEmpty(fanModel.getTwitterId())) {
            count++;
        }
        return count < 1;
    }

    public static boolean doEnableAutoScreenJumping(HolderActivity activity) {
        // Defaults to true; deleteFanData removes the key, so jumping comes back on after logout.
        return activity.app.getAppPreferences().getBoolean("pref_enable_auto_screen_jumping",true);
    }

    public static void disableAutoScreenJumping(HolderActivity activity) {
        activity.app.getAppPreferences().edit().putBoolean("pref_enable_auto_screen_jumping", false).apply();
    }

    public static void updateAutoMergePrompt(HolderActivity activity, boolean enable) {
        AppLogger.info(TAG, "updateAutoMergePrompt: enable" + enable);
        // Despite the key's spelling, the stored value means the prompt is enabled;
        // doMergePromptAllowedByUser reads it with a default of true.
        activity.app.getAppPreferences().edit().putBoolean("pref_desable_auto_merge_prompt", enable).apply();
    }

    public static boolean doMergePromptAllowedByUser(HolderActivity activity) {
        return activity.app.getAppPreferences().getBoolean("pref_desable_auto_merge_prompt",true);
    }

    /**
     * Passes only for a logged-in, verified fan who has no forced merge pending. A merge counts as
     * pending when merging is allowed, the prompt is enabled and an allowed source is still
     * unlinked, unless it was explicitly skipped.
     */
    public boolean isCheckForLoginWithVerificationAndMergePassed(HolderActivity activity) {
        boolean isUserLoggedIn = activity.isUserLoggedIn();
        if (!isUserLoggedIn) {
            return false;
        }

        boolean doVerificationNeeded = doVerificationNeeded(activity);
        if (doVerificationNeeded) {
            return false;
        }

        // Only the account-merging settings are checked here; the user's prompt preference is
        // checked next.
        boolean doAllowAutoMergeAction = doAllowAccountMerging(activity);
        if (!doAllowAutoMergeAction) {
            return true;
        }

        boolean doAutoMergeAction = doMergePromptAllowedByUser(activity);
        if (!doAutoMergeAction) {
            return true;
        }

        // Passes when the forced merge screen was skipped on this controller, or nothing is left
        // to merge.
        if (getInstance(activity).isSkipForcedMergeScreen() || doAllPossibleAccountAlreadyMerged(activity)) {
            return true;
        }
        return false;
    }

    public void showLoginAlert(final HolderActivity mActivity,String mFeatureName) {
        // A logged-in user goes straight to the profile screen through openLoginSectionAsChild;
        // others first see a dialog naming the feature, and OK opens the login screen.
        if (mActivity.isUserLoggedIn()) {
            mActivity.getUserController().openLoginSectionAsChild(mActivity);
        } else {
            String message = mActivity.getString(R.string.lbl_login_to_use_feature, mFeatureName);
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.app.getAppName())
                    .setMessage(message)
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.getUserController().openLoginSectionAsChild(mActivity);
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    //END: ACCOUNT-MERGE-FEATURE UPDATE
}
