/*
 * Defines the string keys that screens use to put and read values in Bundles and Intent extras, so
 * writer and reader share one spelling; handleNetworkError, for one, puts its error text under
 * BUNDLE_MESSAGE in the broadcasts it sends.
 */
package com.galnevel.utilities;

/**
 * Fields in an interface are implicitly public static final, so each key is a compile-time
 * constant that is inlined into the classes using it; changing a value means recompiling those
 * classes.
 */
public interface BundleKeys {

	/**
	 * Every value in this interface is distinct, so any set of these keys can share one Bundle
	 * without one overwriting another; a new key must keep that true.
	 */
	String NAVIGATION_DATA = "NAVIGATION_DATA";
	String NAVIGATION_UI_COMMAND = "NAVIGATION_UI_COMMAND";
	String BUNDLE_URL = "bundle_url";
	String BUNDLE_SCREEN_ID = "screen_id";
	String BUNDLE_LAST_SCREEN = "bundle_last_screen";
	String BUNDLE_MENU_CONDITION = "menu_condition";
	String BUNDLE_DATA = "data";
	String BUNDLE_SUBSCRIPTION_DATA = "subscription_data";
	String BUNDLE_SUBSCRIPTION_WEEK_DATA = "subscription_week_data";

	String BUNDLE_UTM_DATA = "utm_data";

	String BUNDLE_VOUCHER_DATA = "voucher_data";
	String BUNDLE_ORDER_ID = "order_id";
	/**
	 * BUNDLE_MOBILE and BUNDLE_MOBILE_NO are separate keys, "mobile" and "mobile_no", so a value
	 * stored under one is not found under the other.
	 */
	String BUNDLE_EMAIL = "email";
	String BUNDLE_MOBILE = "mobile";
	String BUNDLE_MOBILE_NO = "mobile_no";
	String BUNDLE_COUNTRY_CODE = "country_code";
	String BUNDLE_INVOICE_URL = "invoice_url";
	/**
	 * The value is "date_time", not the constant's name, and it differs from BUNDLE_DATE's "date".
	 */
	String BUNDLE_TIME = "date_time";
	String BUNDLE_DATE = "date";
	String BUNDLE_RECORD_ID = "record_id";
	String BUNDLE_LOCATION = "location";
	String BUNDLE_TXN_ID = "txn_id";
	String BUNDLE_PREORDER_ENABLED = "preorder_enabled";
	String BUNDLE_BMI_ENABLED = "bmi_enabled";
	String BUNDLE_COMING_FROM_CART = "is_coming_from_cart";
	String BUNDLE_REFERRAL_CODE = "referral_code";
	String BUNDLE_TAB_TO_OPEN = "bundle_open_tab";
	/**
	 * The key string says hide while the constant name says show; what the stored boolean means is
	 * set by the code that reads it, not by either name.
	 */
	String BUNDLE_SHOW_LOGIN_FEATURE_ALERT = "bundle_hide_login_feature_alert";
	String BUNDLE_LOCAL_HOMETAB = "hometab_local";
	/**
	 * Keys are compared case-sensitively, so uppercase values such as "SECTION_LIST" do not match
	 * lowercase spellings.
	 */
	String BUNDLE_SECTION_LIST = "SECTION_LIST";
    String BUNDLE_OPEN_INSIDE_NAVIGATION = "OPEN_INSIDE_NAVIGATION";
	String BUNDLE_TAB_DATA = "BUNDLE_TAB_DATA";
	String BUNDLE_LOCATION_ARRAY = "bundle_location_array";
	String BUNDLE_LOCATION_ARRAY_APPLICABLE = "bundle_location_applicable";
	String BUNDLE_HOME_TAB_DATA = "HOME_TAB_DATA";
	String BUNDLE_CATALOGUE_ORDER_TYPE = "catalogue_order_type";
	String BUNDLE_OPEN_AS_INFO_SCREEN = "from_info_screen";
	String BUNDLE_DEFAULT_FILTER = "filter_value";
	String BUNDLE_IS_PAST_ORDER = "past_order";
	String BUNDLE_BMI_VALUE = "BMI_VALUE";
	String BUNDLE_NORMAL_BACK = "bundle_normal_back";
	String BUNDLE_FORCE_LOAD = "bundle_force_load";
	String BUNDLE_ANIMATION_TYPE = "animation_type";
	String BUNDLE_VERIFICATION_TYPE = "VERIFICATION_TYPE";
	/**
	 * Read by receivers of the BaseAPIController error broadcasts; the value may be empty when the
	 * error body has no message.
	 */
	String BUNDLE_MESSAGE = "message";
	String BUNDLE_REDEMPTION_POINT_LABEL = "BUNDLE_REDEMPTION_POINT_LABEL";
	String BUNDLE_REDEMPTION_TYPE = "REDEMPTION_TYPE";
	String BUNDLE_PREFILLED_MONEY = "BUNDLE_PREFILLED_MONEY";
	String BUNDLE_REFER_EARN_FOR_MONEY = "BUNDLE_REFER_EARN_FOR_MONEY";
	String BUNDLE_TYPE = "type";
	String BUNDLE_IS_FROM_GCM = "IS_FROM_GCM";
	String BUNDLE_PRE_SELECTED_ADDRESS = "PRE_SELECTED_ADDRESS";
	String BUNDLE_HOLDER_NAV_STACK = "navigation_stack";
	String BUNDLE_HOLDER_ICONLAYOUT = "icon_layout";
	String BUNDLE_HOLDER_TOPBAR = "hometop_bar";
	String BUNDLE_REDEMPTION_REWARD_LIST = "BUNDLE_REDEMPTION_REWARD_LIST";
	String BUNDLE_RESPONSE_DATA = "BUNDLE_RESPONSE_DATA";
	String BUNDLE_SECTION_DATA = "section_data";
	String BUNDLE_URBAR_DATA = "bundle_urbar_data";
	String BUNDLE_URBAR_CATEGORY_DATA = "bundle_urbar_category_data";
	String BUNDLE_URBAR_CATEGORY_POSITION = "bundle_urbar_category_position";
	String BUNDLE_URBAR_REWARD = "bundle_urbar_reward";
	String EVENT_ID = "event_id";
	String BUNDLE_IS_EDIT_PROFILE = "is_edit_profile";
	String LOGIN_ID = "login_id";
	String KEY_OTP_ACTION = "KEY_OTP_ACTION";
}
