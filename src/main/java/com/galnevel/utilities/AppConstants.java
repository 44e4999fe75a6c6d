/*
 * Holds app-wide constants and a set of mutable static flags in one class: string keys for
 * fragment bundles, request parameters and preferences, integer section, request and broadcast
 * codes, and feature switches. Final fields are compile-time values. The non-final statics form
 * process-wide shared state that any class may read or overwrite, and they return to their
 * initializers whenever the process restarts. LOGIN_BASED_FEATURE_LIST gathers ten section codes,
 * among them 37, which three section names share, and 32 from SECTION_CODE_VIP. Implementing
 * BroadcastCodes makes any constants that interface declares reachable as members of AppConstants.
 */
package com.galnevel.utilities;

import android.os.Build;

import com.galnevel.core.broadcast.BroadcastCodes;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.navigation.LayoutType;

public class AppConstants implements BroadcastCodes{

    /**
     * Declared final with the value false, so it can never be set at runtime and every check on it
     * sees false.
     */
    public static final boolean sIsHomeImageClicked = false;

    public static boolean sIsAutoScrollHomeImages = false;

    public static boolean sIsVideoInterstitial = false;

    /**
     * Data Values to pass in fragment's bundle
     */
    public static final String PROPERTY_CLASS_NAME = "PROPERTY_CLASS_NAME";
    public static final String PROPERTY_FOREIGN_ID = "PROPERTY_FOREIGN_ID";
    public static final String PROPERTY_APP_TAB_ID = "PROPERTY_APP_TAB_ID";
    /**
     * The stored key is POSTED_MESSAGE_TYPE, without the PROPERTY_ prefix the neighbouring keys
     * carry, so both the writer and the reader of a bundle must go through this constant rather
     * than a typed literal.
     */
    public static final String PROPERTY_POSTED_MESSAGE_TYPE = "POSTED_MESSAGE_TYPE";
    public static final String PROPERTY_ATTACHMENT_ALLOWED = "PROPERTY_ATTACHMENT_ALLOWED";
    public static final String PROPERTY_PHOTO_PHOTOLIST = "PROPERTY_PHOTO_PHOTOLIST";
    public static final String PROPERTY_FRAGMENT_NAME = "PROPERTY_FRAGMENT_NAME";
    public static final String PROPERTY_FRAGMENT_BUTTON = "PROPERTY_FRAGMENT_BUTTON";
    public static final String ADD_TO_BACK_STACK = "ADD_TO_BACK_STACK";
    public static final String ALL = "ALL";
    public static final String DAILY = "DAILY";
    public static final String WEEKLY = "WEEKLY";
    public static final String MONTHLY = "MONTHLY";
    public static final String OPTION_NAME = "OPTION_NAME";

    public static final int MESSAGE_TYPE_POST = 1;
    public static final int MESSAGE_TYPE_COMMENT = 2;

    /**
     * Holds the same text as PARAM_PHOTO, so either constant matches the same value in a string
     * comparison.
     */
    public static final String PHOTO = "photo";

    public static final String POST = "post";

    public static final String CHECKIN = "checkin";

    /**
     * Both slashes are part of the value, so finding it inside a URL matches a whole path segment,
     * as in a/videos/12, and not a/videos2.
     */
    public static final String VIDEOS = "/videos/";

    /**
     * Same text as CHECKIN, so the two constants are interchangeable when compared with equals.
     */
    public static final String ACTIVITY_CHECKIN = "checkin";

    /**
     * Compared as text, so the string 1 matches while 01 or 1.0 do not.
     */
    public static final String STRING_OK_VALUE = "1";

    public static boolean sIsFromGCM = false;

    /**
     * Starts as an empty string rather than null until some caller assigns it, and the same holds
     * for ITUNES_URL.
     */
    public static String ANDROID_URL = "";

    public static String ITUNES_URL = "";

    /**
     * BroadCast filters
     */
    public static final int ACTION_OPEN_SECTION_CHILD_FRAGMENT = 2002;
    /**
     * The three int actions are consecutive, 2002 to 2004, while the sign-in actions are strings,
     * so the two groups cannot be handled through one type.
     */
    public static final int ACTION_APP_EXIT_WARNING = 2003;
    public static final int ACTION_OPEN_SECTION_FRAGMENT_NEW = 2004;
    public static final String ACTION_USER_SIGN_IN = "signin";
    /**
     * The category codes 20 and 22 repeat the values of SECTION_CODE_RESERVATION and
     * SECTION_CODE_LOYALTY, so a bare int must be read in the right context to mean a category
     * rather than a section.
     */
    public static final int APP_CATEGORY_DELIVERY_EXPRESS = 20;
    public static final int APP_CATEGORY_RETAIL = 22;
    public static final int APP_CATEGORY_FNB_AGGREGATOR = 31;
    public static final int APP_CATEGORY_RETAIL_AGGREGATOR = 200;
    public static final String ACTION_USER_SIGN_UP = "signup";
    public static final String ACTION_USER_FORGOT_PASSWORD = "forgot_pwd";


    public static boolean sIsFromGCMIntent = false;

    /**
     * Provide Instance Of Activity Data
     */
    public static ActivityDataModel activityData;

    /**
     * Sentinel -1. Every section, request and broadcast code in this class is positive, so it
     * cannot clash with them.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * These four codes (10000, 20, 3000 and 20000) are distinct, so a switch over them has no
     * overlapping cases.
     */
    public static final int LOGIN_REQUEST_CODE = 10000;
    public static final int SHARE_REQUEST_CODE = 20;
    public static final int QR_CODE_SCANNER = 3000;
    public static final int GROUP_DATA_RECEIVED = 20000;

    /**
     * The BMI bands ascend, so under < normal < over holds numerically and a range check can
     * compare them directly.
     */
    public static final int BMI_UNDER = 1;
    public static final int BMI_NORMAL = 2;
    public static final int BMI_OVER = 3;

    public static final String KEY_NAVIGATION_DATA = "navigationData_";


    // Photo Screen
    public static boolean isPhotosListView;
    public static final int THUMB_IMAGE_WIDTH = 100;

    /**
     * Navigation
     **/
    public static final String SECTION_IS_SHOWN = "1";
    /**
     * Non-final, so the navigation layout can be replaced at runtime. Until then it is
     * LEFT_SLIDER.
     */
    public static LayoutType LAYOUT_TYPE = LayoutType.LEFT_SLIDER;

    /**
     * Common Values
     */
    public static final String APP_PREFS = "GALNEVEL_APP_DATA";
    public static final String NAVIGATION_PREFS = "NAVIGATION_APP_DATA";
    /**
     * The device type and the platform type both hold the string 2, so they must be compared with
     * equals and not as ints.
     */
    public static final String DEVICE_TYPE_ANDROID = "2";
    public static final String PLATFORM_TYPE = "2";

    // Share Type
    public static final String VIA_FB = "1";
    public static final String VIA_TWITTER = "2";
    public static final String VIA_EMAIL = "3";
    public static final String VIA_MOBILE = "4";
    /**
     * The share codes jump from 4 to 6, and no share type here holds 5.
     */
    public static final String VIA_GOOGLE = "6";

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_MOB_APP_ID = "mobapp_id";
    public static final String PARAM_RECEIVER_DEV_ID = "receiver_device_id";
    public static final String PARAM_RECORD_ID = "record_id";
    public static final String PARAM_TAB = "tab";
    public static final String PARAM_CURRENT_DATA_VERSION = "current_data_version";
    public static final String PARAM_APP_TAB_ID = "apptab_id";
    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LONGITUDE = "longitude";
    public static final String PARAM_POINTS = "points";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_PHOTO = "photo";
    public static final String PARAM_USER_PHOTO = "userPhoto";
    public static final String PARAM_ACTIVITY_ID = "activity_id";
    public static final String PARAM_ACTIVITY = "activity";
    public static final String PARAM_LOCATION_ID = "location_id";
    public static final String PARAM_REPORT_TYPE = "report_type";
    public static final String PARAM_REPORT_ACTION = "report_action";
    public static final String PARAM_REPORT_DESC = "description";
    public static final String PARAM_IS_SCANNED = "is_scanned";
    public static final String PARAM_PRIVILEGE_ID = "privilege_id";
    public static final String PARAM_IMAGE_URL = "image_url";

    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_POINT_REFRESH = "point_refresh";
    public static final String PARAM_NEW_AUTHENTICATION_REQUEST = "new_authentication_request";

    public static final String PARAM_SESSION_ID = "s_id";

    public static final String PARAM_LAST_POST_ID = "last_post_id";
    public static final String PARAM_NEW_LOGIN_TYPE = "login_type";

    public static final String PARAM_HIST_ALL = "all";
    public static final String PARAM_HIST_UNUSED = "unused";
    public static final String PARAM_HIST_USED = "used";
    public static final String PARAM_HIST_ADD = "added";

    public static final String PARAM_FAN_VOUCHER_ID = "fan_voucher_id";

    public static final String PARAM_SHOW_ALERT = "show_alert";
    public static final String PARAM_WALLET_REQ_TYPE = "request_type";
    /**
     * This key is distinct from PARAM_WALLET_REQ_TYPE, whose value is request_type. The two are
     * different strings, not alternatives for the same key.
     */
    public static final String WALLET_HISTORY_REQUEST_TYPE = "BCAST_WALLET_HISTORY_REQUEST_TYPE";

    public static final String PARAM_NOTIFICATION_HISTORY_ID = "notification_history_id";
    public static final String PARAM_NOTIFICATION_ID = "notification_id";


    public static final String PARAM_PREVIEW_USER_EMAIL = "prev_user_email";

    public static final String PARAM_PREVIEW_USER_NAME = "prev_user_name";

    public static final String PARAM_PREVIEW_USER_PASSW = "prev_user_pass";

    public static final String PARAM_PREVIEW_USER_ID = "prev_user_id";

    public static final String PARAM_PREVIEW_USER_ROLE = "prev_user_role";

    /**
     * Starts true and stays true until a caller assigns false.
     */
    public static boolean showSignUpOptionalData = true;


    /**
     * DATA BUNDLE
     **/
    public static final String DATA_BUNDLE_EVENTS_DETAILS = "DATA_BUNDLE_EVENTS_DETAILS";
    public static final String DATA_BUNDLE_WEB_URL = "DATA_BUNDLE_WEB_URL";
    public static final String DATA_BUNDLE_VIDEO_DETAILS = "DATA_BUNDLE_VIDEO_DETAILS";
    public static final String DATA_BUNDLE_PROMOS_DETAILS = "DATA_BUNDLE_PROMOS_DETAILS";
    public static final String DATA_BUNDLE_REDEEM_DETAILS = "DATA_BUNDLE_REDEEM_DETAILS";
    public static final String DATA_BUNDLE_TEAM_MEMBER = "DATA_BUNDLE_TEAM_MEMBER";
    public static final String DATA_BUNDLE_NEWS_DETAILS = "DATA_BUNDLE_NEWS_DETAILS";

    /**
     * App Section Codes
     */
    public static final int SECTION_CODE_ALL = 1000;
    /**
     * Values from 1000 upward sit above every other section code here, which range from 3 to 38,
     * so these codes never collide with them.
     */
    public static final int SECTION_CODE_GALNEVEL = 1001;
    public static final int SECTION_CODE_SHARE = 1003;
    public static final int SECTION_CODE_RATE = 1004;

    public static final int SECTION_CODE_HOME = 3; // Home
    public static final int SECTION_CODE_BIO = 4; // Bio
    public static final int SECTION_CODE_PHOTOS = 5; // Photos
    public static final int SECTION_CODE_MUSIC = 6; // Music
    public static final int SECTION_CODE_VIDEO = 7; // Videos
    public static final int SECTION_CODE_NEWS = 8; // News
    public static final int SECTION_CODE_EVENT = 10; // Events
    public static final int SECTION_CODE_CONTACT = 13; // ContactUs
    /**
     * Holds 37, the same value as SECTION_CODE_EVOUCHER and SECTION_CODE_BILLS, so a check against
     * 37 matches all three names.
     */
    public static final int SECTION_CODE_CRICKET_GAME = 37;
    public static final int SECTION_CODE_NAV_SCREEN = 38; //for google navdrawer screen

    /**
     * The codes below are not in numeric order, so scan the whole class before picking a value for
     * a new section.
     */
    public static final int SECTION_CODE_FANWALL = 12; // Fanwall
    public static final int SECTION_CODE_PROMO = 16; // Promotions
    public static final int SECTION_CODE_TEAM = 17; // Team
    public static final int SECTION_CODE_CUSTOM = 23; // CustomScreenFragment
    public static final int SECTION_CODE_LOCATIONS = 19; // LocationFragment
    public static final int SECTION_CODE_CATALOG = 18; // CatalogScrollableFragment
    public static final int SECTION_CODE_CARD = 27; // CardFragment
    public static final int SECTION_CODE_RESERVATION = 20; // Reservation
    public static final int SECTION_CODE_LOYALTY = 22; // Loyalty

    public static final int SECTION_CODE_GENERIC_PAGE = 28;
    public static final int SECTION_CODE_LOGIN = 29;
    public static final int SECTION_CODE_QR_CODE = 30;
    public static final int SECTION_CODE_ACTIVITIES = 31;
    public static final int SECTION_CODE_WALLET_MONEY = 33;
    public static final int SECTION_CODE_SPEND_BASED_LOYALTY = 26;
    public static final int SECTION_CODE_NOTIFICATIONS = 34;
    public static final int SECTION_CODE_EVOUCHER = 37;
    public static final int SECTION_CODE_URBAR = 35;

    public static final int SECTION_CODE_CUSTOM_FORM = 36;
    public static final int SECTION_CODE_BILLS = 37;

    /**
     * The statuses are the digit strings 0 to 3 and are compared as text, not parsed as ints.
     */
    public static final String EVOUCHER_STATUS_AVAILABLE = "0";
    public static final String EVOUCHER_STATUS_REDEEMED = "1";
    public static final String EVOUCHER_STATUS_USED = "2";
    public static final String EVOUCHER_STATUS_EXPIRED = "3";

    public static final String EVOUCHER_TYPE_ITEM = "item";
    public static final String EVOUCHER_TYPE_DISCOUNT = "discount";
    /**
     * The names and the stored values differ: wallet points are stored as currency and wallet
     * money as balance, so compare incoming values against these constants and not against their
     * names.
     */
    public static final String EVOUCHER_TYPE_WALLET_POINTS = "currency";
    public static final String EVOUCHER_TYPE_WALLET_MONEY = "balance";
    public static final String EVOUCHER_TYPE_URBAR = "urbar";

    // log in required to access these features
    public static final int[] LOGIN_BASED_FEATURE_LIST = {SECTION_CODE_SPEND_BASED_LOYALTY, SECTION_CODE_RESERVATION, SECTION_CODE_FANWALL, SECTION_CODE_LOYALTY, SECTION_CODE_WALLET_MONEY, SECTION_CODE_CARD, SECTION_CODE_URBAR, SECTION_CODE_CUSTOM_FORM, SECTION_CODE_BILLS, AppConstants.SECTION_CODE_VIP};


    // constant for PAY at store option in Wallet money / point
    public static final boolean SHOW_PAY_AT_STORE_IN_WALLET_FOR_TBF = false;

    /**
     * Ticket is 4, continuing the sequence 0 to 3 declared just after it, so the reward ids run
     * from 0 through 4 as strings.
     */
    public static final String REWARD_TYPE_TICKET = "4";
    /**
     * Declaring Reward Ids
     */
    public static final String REWARD_TYPE_0 = "0";
    public static final String REWARD_TYPE_1 = "1";
    public static final String REWARD_TYPE_2 = "2";
    public static final String REWARD_TYPE_3 = "3";

    /**
     * The menu paths keep both slashes, like VIDEOS, while ENABLE_CART_LOADER and the KEY_ values
     * mixed in among them are plain keys.
     */
    public static final String PROMOTION_MENU = "/promotions/";
    public static final String NEWS_MENU = "/news/";
    public static final String EVENT_MENU = "/events/";
    public static final String ENABLE_CART_LOADER = "order_placed";
    public static final String POST_MENU = "/posts/";
    public static final String KEY_IS_ORDER_LATER = "is_order_later";
    public static final String KEY_DELIVERY_DATE = "delivery_date";
    public static final String KEY_DELIVERY_TIME = "delivery_time";
    public static final boolean NEW_THANK_YOU_SCREEN = true;

    /**
     * A single comma. If it is used with String.split, empty items between two commas are kept,
     * but trailing empty items are dropped.
     */
    public static final String SEPARATOR = ",";

    public static final String DOADD = "DOADD";

    /**
     * Delivery Time Slots
     */
    public static final String KEY_DELIVERY_SLOTS = "delivery_slots";

    public static final String KEY_SUBSCRIPTION_SLOTS = "subscription_slots";
    public static final boolean TEMPORARY_ADDRESS_SCREEN = true;
    /**
     * Has no initializer, so it and SHOW_USER_ADDRESS_IN_PROFILE start false until they are
     * assigned.
     */
    public static boolean SHOW_WALLET_MONEY_HISTORY;
    public static boolean SHOW_USER_ADDRESS_IN_PROFILE;
    public static final boolean SUBSCRIPTION_HIDE_END_TIME = true;

    public static final boolean ENABLE_SEGMENT_ANALYTICS = false;
    public static final boolean isSpecialLoginRealEstate = false;

    public static final String KEY_OPEN_MENU_DIRECTLY = "openMenuDirectly";

    public static final String KEY_GALLERY_OPTIONS = "gallery_options";

    //google cloud messaging (push notification)
    public static final String GCM_TAG = "GCMService";

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Declared after LOGIN_BASED_FEATURE_LIST yet readable there, because a static final int with
     * a constant initializer is a compile-time constant, inlined as 32.
     */
    public static final int SECTION_CODE_VIP = 32;

    public static final String RELEASE_VERSION = "release_version";
    public static final String RELEASE_VERSION_DATETIME = "release_version_datetime";
    /**
     * A short that starts at 0, so callers test it numerically rather than as a boolean.
     */
    public static short IsQrCodeEnble = 0;

    public static boolean sIsFacebookCheckin = false;

    public static String APPTAB_ID = "";

    public static boolean sIsAndFilter = false;


    public static boolean WIPERR = false;

    public static boolean ENABLE_SSL_PINNING = false;

    public static final String HMAC_MD5 = "HmacMD5";


    /**
     * Has no initializer, so it starts false.
     */
    public static boolean BNFT;


    public static boolean PYRAMID = false;

    public static boolean IS_SQUARE_APP_LOGO = true;

    public static final boolean IS_URBAR = false;

    //Flag for screen swipe animation Left/Right
    public static final int SLIDE_IN_LEFT = 0;
    public static final int SLIDE_IN_RIGHT = 1;

    /**
     * Built once when the class initializes, from the OS release, brand and model, so it stays
     * fixed for the process. For example, release 13, brand B and model M give Snap-Android
     * :13-B-M followed by the bracketed suffix.
     */
    public static final String USER_AGENT_VALUE = "Snap-Android :" + Build.VERSION.RELEASE + "-" + Build.BRAND + "-"
            + Build.MODEL + "[ com.example.retailapp : 4.1(33)]";

    /**
     * Both start empty rather than null, so isEmpty can be called on them before any assignment.
     */
    public static String topBarMessage = "";
    public static String topBarMessageImg = "";

    /**
     * Property to show the Cart as Grid or List View.
     */
    public static final boolean CATALOGUE_MENU_GRID_VIEW = false;

    // Flag to enable/disable Delivery & Order Time Slot
    public static final boolean HIDE_DELIVERY_SLOT = true;

    //key to open catalog screen directly to reorder
    public static final String REFRESH_ORDERS = "sync_past_orders";

    public static final String CATALOG_PREFS = "CATALOG_APP_DATA";

    public static final boolean WEB_USER_MIGRATION = false;
    public static final String LOGOUT_AFTER_UPDATE = "LOGOUT_AFTER_UPDATE";

    public static final String NOTIF_TYPE = "notif_type";
    public static final String LAUNCH_NOTIFICATION_DIALOG = "launch_notification_dialog";

}
