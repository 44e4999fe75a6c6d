package com.galnevel.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.fragment.AppThemeConfig;
import com.galnevel.client.fragment.HomeTabManager;
import com.galnevel.core.CoreApplication;
import com.galnevel.core.api.ApiExecutor;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.deliveryexpress.api.VolleyApiClient;
import com.galnevel.navigation.LayoutType;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: runs the API calls through the Volley request layer and holds the
 * session state the screens share (the app data parsed from preferences, theme, navigation tabs,
 * the last push, the pending tab and a few timestamps).
 */
public class MyGalneVelApplication extends CoreApplication {

    /**
     * Variant switches of this build. Each picks an alternative screen or flow that only other
     * variants of the app turn on, so all are off here.
     */
    private static final boolean PLAIN_HOME = false;
    private static final boolean LITE_MODE = false;
    private static final boolean BROWSE_ONLY_MODE = false;
    private static final boolean DEMO_MODE = false;
    private static final boolean ABOUT_APP_MODE = false;
    private static final boolean NEW_UI = false;
    private static final boolean INFINITE_LAYOUT = false;
    private static final boolean LOCATION_BACKGROUND_IMAGE = false;
    private static final boolean GRADIENT_BACKGROUND = false;
    private static final boolean NEW_OTP_VERIFICATION = false;
    private static final boolean SKIP_ORDER_TYPE_SELECTION = false;
    private static final boolean OLD_BOTTOM_SINGLE_LAYOUT = false;

    /**
     * When ClientActions last checked the store version (0 before the first check); it skips a check within 10 seconds of it.
     */
    public static long launchTime;
    /**
     * Set by HolderActivity each time new content has been fetched.
     */
    public static long lastContentUpdateTime;

    /**
     * Built in onCreate. Unlike the parsing data it has no lazy getter, so it is null for anything
     * that reads it before onCreate runs.
     */
    public StorageManager storageManager;

    /**
     * Created on first use by getApiExecutor; the three execute methods all go through this one
     * client.
     */
    private ApiExecutor apiClient;
    private JSONParsingData jsonParsingData;
    private MobAppSettingDataModel mobAppSettings;
    private AppThemeConfig themeConfig;
    private HomeTabManager navigationManager;

    private int categoryId;
    private PushPayload pushPayload;
    private HomeTabData pendingHomeTab;
    private String fanId;
    private boolean loggedOut;
    private boolean sessionActive;
    private boolean versionCheckDone;
    private boolean singleBottomScroll;
    private long lastRedeemTime;
    private long lastReservationTime;
    private long lastSuccessTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // The database gets the application first; getWalletSections later reaches it only through
        // GalneVelDatabase.getInstance().
        GalneVelDatabase.setApplication(this);
        jsonParsingData = new JSONParsingData(this);
        storageManager = new StorageManager(this);
    }

    // ---- API calls, through the Volley request layer ----

    private ApiExecutor getApiExecutor() {
        // Built on the first request rather than in onCreate. The client holds the application
        // only through a WeakReference.
        if (apiClient == null) {
            apiClient = new VolleyApiClient(new WeakReference<Context>(this));
        }
        return apiClient;
    }

    /**
     * POST with a loader dialog shown on the activity.
     */
    @Override
    public Object execute(Activity activity, String url, ResultCallback callback, ApiRequest request) {
        return getApiExecutor().execute(activity, url, callback, request);
    }

    /**
     * POST; the handler shows and hides the progress.
     */
    @Override
    public Object executeWithProgress(ProgressHandler progressHandler, String url, ResultCallback callback, ApiRequest request) {
        return getApiExecutor().executeWithProgress(progressHandler, url, callback, request);
    }

    /**
     * GET; the request's params go into the query, and the handler shows and hides the progress.
     */
    @Override
    public Object executeAsync(ProgressHandler progressHandler, String url, ResultCallback callback, ApiRequest request) {
        return getApiExecutor().executeAsync(progressHandler, url, callback, request);
    }

    // ---- identity of the app ----

    /**
     * The mobile app id this build is made for (the app_Id string resource); the backend calls it
     * mobapp_id.
     */
    public String getMobileAppId() {
        return getString(R.string.app_Id);
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * The installed version name, or an empty string when the package info cannot be read.
     */
    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---- preferences ----

    /**
     * The app data and app-wide flags (tokens, referral code, first-run flags).
     */
    public SharedPreferences getAppPreferences() {
        return getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Navigation data cached per tab; AppDataSync clears it when new app data arrives.
     */
    public SharedPreferences getNavigationPreferences() {
        return getSharedPreferences(AppConstants.NAVIGATION_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The catalog order in progress: order-later date and slot, delivery address per tab,
     * subscription slots; cleared when an order is placed.
     */
    public SharedPreferences getOrderPreferences() {
        return getSharedPreferences(AppConstants.CATALOG_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Key under which AppDataSync keeps the version of the stored app data.
     */
    public String getVersionKey() {
        // Changing either key string leaves the value stored under the old key unread, since
        // AppDataSync looks it up by this name.
        return "data_version";
    }

    /**
     * Key of the flag AppDataSync sets once stored app data has been parsed completely.
     */
    public String getCommitKey() {
        return "data_commit";
    }

    // ---- app data ----

    public JSONParsingData getJsonParsingData() {
        if (jsonParsingData == null) {
            jsonParsingData = new JSONParsingData(this);
        }
        return jsonParsingData;
    }

    /**
     * Re-reads settings, theme, navigation tabs and app category from the stored app data, so
     * screens built afterwards use the latest content.
     */
    public void loadAppData() {
        // A missing "Mobapp" entry parses as an empty object, so the category then comes from an
        // empty model. On a JSONException the old category stays, but settings, theme and tabs
        // below are still reloaded.
        try {
            setCategoryId(getJsonParsingData().setMobappDataModel(
                    new JSONObject(getAppPreferences().getString("Mobapp", "{}"))).getCategory_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned directly instead of through the lazy getters, which would keep the instances
        // built from the old data.
        mobAppSettings = getJsonParsingData().getMobappAppSettingDataModel(this);
        themeConfig = new AppThemeConfig(this);
        navigationManager = new HomeTabManager(this);
    }

    public MobAppSettingDataModel getMobAppSettings() {
        // Built here only when loadAppData has not run yet; the next loadAppData replaces it.
        if (mobAppSettings == null) {
            mobAppSettings = getJsonParsingData().getMobappAppSettingDataModel(this);
        }
        return mobAppSettings;
    }

    public AppThemeConfig getThemeConfig() {
        if (themeConfig == null) {
            themeConfig = new AppThemeConfig(this);
        }
        return themeConfig;
    }

    public HomeTabManager getNavigationManager() {
        if (navigationManager == null) {
            navigationManager = new HomeTabManager(this);
        }
        return navigationManager;
    }

    /**
     * The navigation layout the settings ask for: layout_id is the position in LayoutType, so the
     * default 1 is the left slider; an id outside it also gives the left slider.
     */
    public LayoutType getNavigationLayout() {
        // Example: layout_id 0 gives the first LayoutType value. -1, or any id at or past
        // values().length, falls back to LEFT_SLIDER.
        int layoutId = getMobAppSettings().getLayout_id();
        LayoutType[] types = LayoutType.values();
        if (layoutId >= 0 && layoutId < types.length) {
            return types[layoutId];
        }
        return LayoutType.LEFT_SLIDER;
    }

    /**
     * The wallet sections of a wallet tab: the labels kept in the tab's stored Settings, or an
     * empty list when the stored data is missing or not JSON.
     */
    public List<WalletSectionsDataModel> getWalletSections(HomeTabData tabData) {
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        // Opened outside the try, so a failure to open reaches the caller. Inside it, a null tab,
        // a missing row or text that is not JSON all end in the empty list.
        db.open();
        try {
            return getJsonParsingData().getWalletLabels(
                    new JSONObject(db.getTableSections().getTabLogoUnselected(tabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public Drawable getDefaultImageDrawable() {
        return ContextCompat.getDrawable(this, R.drawable.no_image_logo);
    }

    // ---- app category and variant switches ----

    /**
     * The category of the app, from its Mobapp data.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isMode200() {
        // The category checks compare the id last set by loadAppData; before that it is 0, the int
        // default.
        return categoryId == AppConstants.APP_CATEGORY_RETAIL_AGGREGATOR;
    }

    public boolean isRetail() {
        return categoryId == AppConstants.APP_CATEGORY_RETAIL;
    }

    /**
     * Login is off when the settings hide the login section.
     */
    public boolean isLoginDisabled() {
        return !getMobAppSettings().isShowLoginSection();
    }

    /**
     * True when the settings ask for mobile or email verification.
     */
    public boolean isVerificationEnabled() {
        return getMobAppSettings().isEnableMobileVerification() || getMobAppSettings().isEnableEmailVerification();
    }

    public boolean isPlainHome() {
        return PLAIN_HOME;
    }

    public boolean isLiteMode() {
        return LITE_MODE;
    }

    public boolean isBrowseOnlyMode() {
        return BROWSE_ONLY_MODE;
    }

    public boolean isDemoMode() {
        return DEMO_MODE;
    }

    public boolean isAboutAppMode() {
        return ABOUT_APP_MODE;
    }

    public boolean isNewUiEnabled() {
        return NEW_UI;
    }

    public boolean isInfiniteLayout() {
        return INFINITE_LAYOUT;
    }

    public boolean isLocationBackgroundImageEnabled() {
        return LOCATION_BACKGROUND_IMAGE;
    }

    public boolean isGradientBackgroundEnabled() {
        return GRADIENT_BACKGROUND;
    }

    public boolean isNewOtpVerificationEnabled() {
        return NEW_OTP_VERIFICATION;
    }

    public boolean shouldSkipOrderTypeSelection() {
        return SKIP_ORDER_TYPE_SELECTION;
    }

    public boolean useOldBottomSingleLayout() {
        return OLD_BOTTOM_SINGLE_LAYOUT;
    }

    // ---- session state ----

    /**
     * Set when the navigator is the single bottom scroll layout.
     */
    public void setSingleBottomScroll(boolean singleBottomScroll) {
        this.singleBottomScroll = singleBottomScroll;
    }

    /**
     * The navigation has been laid out, so the home screen is ready to show pushes itself.
     */
    public void onNavigationLayoutReady() {
        // Set through a static call on HomeTabManager, not on the manager instance this class
        // holds.
        HomeTabManager.setReady(true);
    }

    public void setVersionCheckDone(boolean versionCheckDone) {
        this.versionCheckDone = versionCheckDone;
    }

    /**
     * The last push received; screens that open its target clear it.
     */
    public PushPayload getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(PushPayload pushPayload) {
        this.pushPayload = pushPayload;
    }

    /**
     * A tab to open once the home screen is shown again, for example after a group login reloads
     * the app data.
     */
    public HomeTabData getPendingHomeTab() {
        return pendingHomeTab;
    }

    public void setPendingHomeTab(HomeTabData pendingHomeTab) {
        this.pendingHomeTab = pendingHomeTab;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    /**
     * A log-in starts a new session: the once-per-session wallet notice may show again.
     */
    public void onUserLoggedIn() {
        // Log-in leaves the fan id and the pending tab as they are.
        loggedOut = false;
        sessionActive = false;
    }

    /**
     * A log-out ends the session and drops the fan id and a tab kept for after a group login.
     */
    public void onUserLoggedOut() {
        // The push payload and the redeem, reservation and success times survive a log-out.
        loggedOut = true;
        sessionActive = false;
        fanId = null;
        pendingHomeTab = null;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        // Unlike onUserLoggedIn and onUserLoggedOut, this touches only the logged-out flag:
        // session flag, fan id and pending tab stay as they are.
        loggedOut = !userLoggedIn;
    }

    /**
     * True after the fan logged out in this run of the app, until the next log-in.
     */
    public boolean isLoggedOut() {
        return loggedOut;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    public long getLastRedeemTime() {
        return lastRedeemTime;
    }

    public void setLastRedeemTime(long lastRedeemTime) {
        this.lastRedeemTime = lastRedeemTime;
    }

    public long getLastReservationTime() {
        return lastReservationTime;
    }

    public void setLastReservationTime(long lastReservationTime) {
        this.lastReservationTime = lastReservationTime;
    }

    public void setLastSuccessTime(long lastSuccessTime) {
        this.lastSuccessTime = lastSuccessTime;
    }

    // ---- crash reports ----

    @Override
    protected void sendReport(Context context, String report) {
        // The app name goes along with each report.
        sendCrashReport(context, report, getAppName());
    }

    @Override
    public String getDeviceInfo() {
        return buildReportInfo();
    }

    /**
     * What a push message carries (its data keys in brackets). The messaging service fills it; the
     * home screen offers to open the tab, and the section screens open the record.
     */
    public static class PushPayload {
        private String appTabId;      // apptab_id
        private String tabId;         // tab_id
        private String formTitle;     // form_title
        private String id;            // id
        private String url;           // url
        private String mobappId;      // mobapp_id
        private String modelClass;    // model_class
        private String imageUrl;      // image_url
        private String screenId;      // screen_id
        private String recordId;      // record_id
        private String message;       // message

        public String getAppTabId() {
            return appTabId;
        }

        public void setAppTabId(String appTabId) {
            this.appTabId = appTabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getFormTitle() {
            return formTitle;
        }

        public void setFormTitle(String formTitle) {
            this.formTitle = formTitle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMobappId(String mobappId) {
            this.mobappId = mobappId;
        }

        public void setModelClass(String modelClass) {
            this.modelClass = modelClass;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getScreenId() {
            return screenId;
        }

        public void setScreenId(String screenId) {
            this.screenId = screenId;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "PushPayload{appTabId=" + appTabId + ", tabId=" + tabId + ", formTitle=" + formTitle
                    + ", id=" + id + ", url=" + url + ", mobappId=" + mobappId + ", modelClass=" + modelClass
                    + ", imageUrl=" + imageUrl + ", screenId=" + screenId + ", recordId=" + recordId
                    + ", message=" + message + "}";
        }
    }
}
