/*
 * Gathers a long list of public static final String constants, so that other code can name a fixed
 * text value, such as CATALOG for "Catalog", instead of repeating the literal. There is no state
 * and there are no methods. Every member is a compile-time constant, so the Java compiler copies
 * each value into the classes that read it, and a changed value reaches them only once they are
 * recompiled too. Values mix capitalized words ("Reservation"), snake_case ("user_id") and
 * camelCase ("imgThumbSmall"), and each must be matched exactly as written.
 */
package com.galnevel.datamodel;

/**
 * Every member is static, so code reads them through the class name, for example
 * JSONConstants.USER_ID, and never needs an instance.
 */
public class JSONConstants {

    /**
     * The opening entries are capitalized words, unlike the lower-case keys from USER_ID on;
     * String.equals is case sensitive, so "Catalog" does not equal "catalog".
     */
    public static final String CATALOG = "Catalog";
    public static final String PROMOTION = "Promotion";
    /**
     * COUNTRY_MODEL and COUNTRY_TAG both hold "Country", and CURRENCY_MODEL and CURRENCY both hold
     * "Currency". Equal compile-time string constants are interned, so each pair is the same
     * String object. Editing only one of a pair makes names that matched each other stop matching.
     */
    public static final String COUNTRY_MODEL = "Country";
    public static final String CURRENCY_MODEL = "Currency";
    public static final String LOCATIONS = "Locations";
    public static final String LOCATIONS_CATALOG = "LocationsCatalog";
    public static final String USER_ID = "user_id";
    /**
     * POST is lower-case "post" while FANWALL is "Post"; "post".equals("Post") is false, so the
     * two select different entries and cannot stand in for each other.
     */
    public static final String POST = "post";
    public static final String RECORD_ID = "record_id";
    public static final String SIGNUP_REFERRAL_CODE = "signup_referral_code";
    public static final String UN_MEMBER = "un_member";
    public static final String CUSTOM = "custom";
    public static final String SKIP_N_CONTINUE = "skip_and_continue";
    public static final String ENABLE_EMAIL_VERIFICATION = "enable_email_verification";
    public static final String ENABLE_MOBILE_VERIFICATION = "enable_mobile_verification";
    /**
     * The identifier has a lower-case l and must be written exactly that way in Java; the value is
     * plain "show_login_section".
     */
    public static final String SHOW_lOGIN_SECTION = "show_login_section";

    public static final String CALLING_CODE = "calling_code";
    public static final String ENABLE_WALLET_MONEY = "enable_wallet_money";
    public static final String MONEY_TO_MONEY = "money_to_money";
    public static final String ENABLE_ONBOARDING = "enable_onboarding";
    public static final String ENABLE_LOYALTY_QR_SCAN_FEATURE =
            "enable_loyalty_qr_scan_feature";
    public static final String ITUNES_TERRITORY_ID = "itunes_territory_id";
    /**
     * PAYMENT_SETTING follows the capitalized run-together style of the opening entries, not the
     * snake_case of its neighbours.
     */
    public static final String PAYMENT_SETTING = "PaymentSetting";
    public static final String CURRENCY = "Currency";
    public static final String FACEBOOK_PAGE = "facebook_page";
    public static final String PUBLIC_PHONE = "public_phone";
    public static final String REPORTING_EMAILS = "reporting_emails";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String TOPBAR_MSG = "topbar_msg";
    public static final String TOPBAR_MSG_IMG = "topbar_msg_img";
    public static final String PASSWORD = "password";
    public static final String RESERVATION = "Reservation";
    public static final String RESERVATION_DETAIL = "ReservationDetail";
    public static final String CATEGORY = "category";
    /**
     * These values are camelCase, so IMGTHUMBSMALL matches "imgThumbSmall" and not
     * "img_thumb_small". The same care applies to IMGTHUMB ("imgThumb") and THUMBIMG ("thumbImg"),
     * which are different strings built from the same words.
     */
    public static final String IMGTHUMBSMALL = "imgThumbSmall";
    public static final String IMGTHUMBBIG = "imgThumbBig";
    public static final String MULTIBIO = "Multibio";
    public static final String MULTIBIOCATEGORY = "Multibiocategory";
    /**
     * The value carries a "New" suffix, so the bare text "Homeimage" does not equal HOMEIMAGE.
     */
    public static final String HOMEIMAGE = "HomeimageNew";
    public static final String FANWALL = "Post";
    public static final String DISPLAYADS = "displayAds";
    public static final String VIEWS = "views";
    /**
     * The value "hasDefaultOption" shares no words with the constant name; when tracing where this
     * key is read, search for the value.
     */
    public static final String IS_DEF_OPTION_ENABLED = "hasDefaultOption";
    public static final String AUTHENTICATION_VIA = "authentication_via";
    public static final String LOGIN = "Login";
    public static final String LOCATION_PROPERTY = "LocationProperty";
    public static final String MULTI_USE = "multi_use";
    /**
     * Neither "min_amount_usage" nor "max_amount_usage" contains the word money, so a text search
     * on the name's words will not find them.
     */
    public static final String MIN_AMT_VIA_MONEY = "min_amount_usage";
    public static final String MAX_AMT_VIA_MONEY = "max_amount_usage";
    public static final String COUNTRY_TAG = "Country";
    public static final String SECTION = "section";
    public static final String FAN = "Fan";
    public static final String CUSTOMTAB = "Customtab";
    public static final String MOBAPP = "Mobapp";
    public static final String MOBAPP_FAN = "MobappFan";
    public static final String TAB = "Tab";
    public static final String APPTAB = "Apptab";
    public static final String SETTING = "Setting";
    public static final String ONBOARDING = "Onboarding";
    public static final String LOYALITIESLOCATION = "LoyalitiesLocation";
    public static final String LOYALITY = "Loyality";
    public static final String LOCATION = "Location";
    public static final String LOCATION_TAX = "LocationTax";
    public static final String THEME = "Theme";
    public static final String NEWS = "News";
    public static final String USERPHOTO = "userPhoto";
    public static final String INTERESTS = "Interests";
    public static final String BIO = "Bio";
    public static final String PHONE = "phone";
    public static final String BIRTHYEAR = "birthYear";
    public static final String USERNAME = "username";
    public static final String GROUPS = "groups";
    public static final String CHECKIN = "checkin";
    public static final String FIRSTNAME = "firstName";
    public static final String LASTNAME = "lastName";
    public static final String EMAIL = "email";
    public static final String PHOTO = "Photo";
    public static final String MUSIC = "Music";
    public static final String VIDEO = "Video";
    public static final String EVENT = "Event";
    public static final String IMG = "img";
    public static final String IMGTHUMB = "imgThumb";
    public static final String THUMBIMG = "thumbImg";
    public static final String LOGINVIA = "loginVia";
    public static final String DEVICEID = "deviceId";
    public static final String DEVICETYPE = "deviceType";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * LOCATION_ID and LOCATION_PROPERTY_ID are snake_case, while LOCATION ("Location") and
     * LOCATION_PROPERTY ("LocationProperty") are capitalized; all four are distinct values.
     */
    public static final String LOCATION_ID = "location_id";
    public static final String LOCATION_PROPERTY_TIMING = "LocationPropertyTiming";
    public static final String CATEGORYNAME = "categoryName";
    public static final String SELECTEDICONCOLOR = "selectediconcolor";
    public static final String COLOR = "color";
    public static final String ISROOT = "isRoot";
    public static final String ID = "id";
    public static final String TABCUSTOMNAME = "tabCustomName";
    public static final String MULTIBIO_CATEGORY_ID = "multibio_category_id";
    public static final String IS_VIP_LOCATION = "is_vip_location";
    public static final String APP_ICON = "app_icon";
    public static final String ALLOW_MERGE_EMAIL = "allow_merge_email";
    public static final String ALLOW_MERGE_FB = "allow_merge_fb";
    public static final String LOCATION_PROPERTY_ID = "location_property_id";
    public static final String LONG_NAME = "long_name";
    public static final String IS_EMAIL = "is_email";
    public static final String IS_PHONE = "is_phone";
    public static final String IS_VIDEO_INTERSTITIAL = "isVideoInterstitial";
    public static final String STORE_OPEN = "store_open";
    public static final String IS_DOB_REQUIRED = "is_dob_required";
    public static final String IS_ANNIVERSARY_REQUIRED = "is_anniversary_required";
    public static final String IS_GENDER_REQUIRED = "is_gender_required";
    public static final String SHOW_PROMO_CODE = "show_promo_code";
    /**
     * Several names here differ from their values: IS_ORDER_LATER_AVAILABLE is "is_order_later",
     * IS_REFERENCE_ENABLED is "is_reference_required" and IS_REFERRAL_ENABLED is
     * "is_referral_required". Only the value is compared, so trace these keys by value.
     */
    public static final String IS_ORDER_LATER_AVAILABLE = "is_order_later";
    public static final String IS_REFERENCE_ENABLED = "is_reference_required";
    public static final String IS_ORIGINAL_PRICE_VISIBLE = "is_original_price_visible";
    public static final String IS_CONFIRMATOIN_REQUIRED = "is_confirmation_required";
    public static final String SHOW_MERGE_ACCOUNT_POPUP = "show_merge_account_popup";
    public static final String MERGE_ACCOUNT_MESSAGE = "merge_account_message";
    public static final String IS_REFERRAL_ENABLED = "is_referral_required";



    public static final String SHORT_NAME = "short_name";
    public static final String NUMCODE = "numcode";
    public static final String ISO2 = "iso2";
    public static final String ISO3 = "iso3";
    public static final String TAB_ID = "tab_id";

    /**
     * "tax" also appears inside "delivery_tax", "packaging_tax" and "tax_id". Matching with
     * contains or endsWith instead of equals would pick up those keys as well.
     */
    public static final String TAX = "tax";
    public static final String SYMBOL = "symbol";
    public static final String CURRENCY_CODE = "currency_code";


    /**
     * "code" is a suffix of "currency_code", "calling_code", "secret_code" and
     * "signup_referral_code", so only an exact comparison keeps CODE apart from them.
     */
    public static final String CODE = "code";
    public static final String URL = "url";
    public static final String STATE = "state";
    public static final String CITY = "city";
    /**
     * STATUS ("status") and TEMPSTATUS ("tempStatus") differ in both style and text, and neither
     * matches the other.
     */
    public static final String STATUS = "status";
    public static final String CREATED = "created";
    public static final String MODIFIED = "modified";
    /**
     * MODEL_NAME is camelCase ("modelName") even though the keys around it are snake_case.
     */
    public static final String MODEL_NAME = "modelName";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CONTACT = "Contact";


    /**
     * POSTALCODE is camelCase "postalCode" while ZIPCODE is all lower-case "zipcode"; they are
     * separate keys.
     */
    public static final String ADDRESS1 = "address1";
    public static final String ADDRESS2 = "address2";
    public static final String POSTALCODE = "postalCode";

    /**
     * IMAGE ("image") and IMG ("img") are different strings, and one cannot be read in place of
     * the other.
     */
    public static final String IMAGE = "image";
    public static final String TABNAME = "tabName";


    /**
     * EVENT_ID is lower-case "event_id" while EVENT is capitalized "Event".
     */
    public static final String EVENT_ID = "event_id";
    public static final String TITLE = "title";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    /**
     * "name" is a suffix of "long_name", "short_name", "button_name", "timezone_name" and
     * "option1_name", so NAME needs an exact match.
     */
    public static final String NAME = "name";
    public static final String FOREIGN_ID = "foreign_id";
    public static final String APPTAB_ID = "apptab_id";
    public static final String CONTENT = "content";


    public static final String LOGIN_REQUIRED_SCREEN_IMG = "login_required_screen_img";

    public static final String GENDER = "gender";
    public static final String CARD = "Card";
    public static final String ROLE = "role";
    public static final String ZIPCODE = "zipcode";
    public static final String MSG = "msg";
    public static final String BACKGROUNDIMAGE = "Backgroundimage";
    public static final String COLORSTHEME = "colorstheme";
    /**
     * The constant STARTDATAE must be written with that spelling; its value is "startDate", the
     * camelCase partner of ENDDATE's "endDate".
     */
    public static final String ENDDATE = "endDate";
    public static final String STARTDATAE = "startDate";
    public static final String LARGEIMG = "largeImg";
    public static final String TEMPSTATUS = "tempStatus";
    /**
     * "CustomName" starts with a capital C, unlike TABCUSTOMNAME's "tabCustomName"; the two are
     * not interchangeable.
     */
    public static final String CUSTOMNAME = "CustomName";
    public static final String MUSICFILE = "musicFile";
    public static final String MUSICSOURCE = "musicSource";
    public static final String VIDEOTITLE = "videoTitle";
    /**
     * VIDEOURL is "videoURL", while VIDEO_URL further down is "video_url"; they are two different
     * keys.
     */
    public static final String VIDEOURL = "videoURL";
    public static final String VIDEOTHUMBURL = "videoThumbURL";
    public static final String VIDEOMETA = "videoMeta";
    public static final String TICKETURL = "ticketURL";
    public static final String VENUE = "venue";

    public static final String NOTES = "notes";
    /**
     * These camelCase icon keys are separate from APP_ICON's snake_case "app_icon".
     */
    public static final String APP_ICON_512 = "appIcon512by512";
    public static final String APP_ICON_114 = "appIcon114by114";
    /**
     * ANDROID_URL and ITUNES_URL end in "Url", while ITUNEURL further down is "iTuneURL";
     * ITUNES_URL and ITUNEURL are distinct values.
     */
    public static final String ANDROID_URL = "androidUrl";
    public static final String ITUNES_URL = "itunesUrl";

    /**
     * FAN_ID and FAN_DATA are lower-case, distinct from FAN's capitalized "Fan".
     */
    public static final String FAN_ID = "fan_id";
    public static final String FAN_DATA = "fan_data";
    public static final String COMMUNITYACTIVE = "communityActive";
    public static final String ALBUM = "Album";
    public static final String ALBUMNAME = "albumName";
    public static final String CATEGORY_ID = "category_id";
    public static final String IS_TRACKING = "is_tracking";
    public static final String TRACKING_INTERVAL = "tracking_interval";
    public static final String MIN_TIME = "min_time";
    public static final String AUTO_SCROLL = "auto_scroll";
    public static final String TICK_TIME = "tick_time";
    public static final String MAX_TIME = "max_time";

    /**
     * The music track keys are camelCase, so "trackId" and "track_id" would not match each other.
     */
    public static final String TRACKID = "trackId";
    public static final String TRACKTITLE = "trackTitle";
    public static final String ARTISTNAME = "artistName";
    public static final String ARTWORKURL = "artworkUrl";
    public static final String BUYURL = "buyURL";

    public static final String IS_TIMING_IN_LAST = "is_timing_in_last";
    public static final String IS_LAST_NAME_REQUIRED = "is_last_name_required";
    public static final String IS_SUBSCRIPTION = "is_subscription";
    public static final String HAS_NOW_PAY = "hasNowPay";
    /**
     * Each colour key is its own snake_case string ending in "_color". PRIMARY_COLOR,
     * PRIMARY_TEXT_COLOR and PRIMARY_BUTTON_COLOR are three separate keys, so changing one value
     * leaves the others as they are.
     */
    public static final String PRIMARY_COLOR = "primary_color";
    public static final String SECONDARY_COLOR = "secondary_color";
    public static final String TERTIARY_COLOR = "tertiary_color";

    public static final String HEADING_TEXT_COLOR = "heading_text_color";
    public static final String TEXT_COLOR = "text_color";
    public static final String LIST_TEXT_COLOR = "list_text_color";
    public static final String ACCENT_TEXT_COLOR = "accent_text_color";
    public static final String PRIMARY_TEXT_COLOR = "primary_text_color";
    public static final String SECONDARY_TEXT_COLOR = "secondary_text_color";

    public static final String BACKGROUND_COLOR = "background_color";
    public static final String ACCENT_COLOR = "accent_color";
    public static final String PRIMARY_BUTTON_COLOR = "primary_button_color";
    public static final String SECONDARY_BUTTON_COLOR = "secondary_button_color";
    public static final String TERTIARY_BUTTON_COLOR = "tertiary_button_color";

    /**
     * These are two pairs with different text: "list_item_color_odd"/"list_item_color_even" and
     * "list_odd_row_color"/"list_even_row_color".
     */
    public static final String LIST_ITEM_COLOR_ODD = "list_item_color_odd";
    public static final String LIST_ITEM_COLOR_EVEN = "list_item_color_even";
    public static final String LIST_ODD_ROW_COLOR = "list_odd_row_color";
    public static final String LIST_EVEN_ROW_COLOR = "list_even_row_color";

    public static final String FONT = "font";
    public static final String TEXT_SIZE = "text_size";
    /**
     * The ITEM_SI_FIELD values carry an "item_" prefix, unlike the SPECIAL_INSTRUCTION values
     * below, so the two sets never match each other.
     */
    public static final String ITEM_SI_FIELD = "item_si_field";
    public static final String ITEM_SI_FIELD_HINT = "item_si_field_hint";
    public static final String SPECIAL_INSTRUCTION_REQUIRED = "si_field_required";
    /**
     * The _label and _hint parts of these constant names are lower-case and must be written that
     * way in Java; their values are "si_field" and "si_field_hint".
     */
    public static final String SPECIAL_INSTRUCTION_label = "si_field";
    public static final String SPECIAL_INSTRUCTION_hint = "si_field_hint";

    public static final String ICONCOLOR = "iconcolor";
    public static final String IS_GALNEVEL_LOGIN = "is_galnevel_login";
    public static final String TYPE = "type";
    public static final String PAGETABNAME = "pageTabName";
    public static final String IS_AND_FILTER = "isAndFilter";

    public static final String ICON = "icon";
    /**
     * IS_SOCIAL_LOGIN and the three "is_social_*_login" keys are four distinct strings.
     */
    public static final String IS_SOCIAL_LOGIN = "is_social_login";
    public static final String IS_FACEBOOK_LOGIN = "is_social_facebook_login";
    public static final String IS_TWITTER_LOGIN = "is_social_twitter_login";
    public static final String IS_GOOGLE_LOGIN = "is_social_google_login";
    public static final String WELCOME_MESSAGE = "welcome_msg";
    public static final String WELCOME_MESSAGE_HEADING = "welcome_msg_heading";

    public static final String IS_DELIVERY = "is_delivery";
    public static final String IS_PICKUP = "is_pickup";
    /**
     * The value "buy_wallet_points" shares little with the constant name; search by value.
     */
    public static final String IS_BUY_POINT_ENABLED = "buy_wallet_points";
    public static final String IS_DINE_IN = "is_dine_in";
    public static final String PICKUP_HOURS_START = "pickup_hours_start";
    public static final String PICKUP_HOURS_END = "pickup_hours_end";
    /**
     * The dine-in values spell "dinein" without an underscore, and the end constant is named
     * DINE_HOURS_END while the start one is DINE_IN_HOURS_START.
     */
    public static final String DINE_IN_HOURS_START = "dinein_hours_start";
    public static final String DINE_HOURS_END = "dinein_hours_end";
    public static final String DELIVERY_HOURS_START = "delivery_hours_start";
    public static final String DELIVERY_HOURS_END = "delivery_hours_end";

    public static final String DELIVERY_TIME = "delivery_time";
    public static final String PICKUP_TIME = "pickup_time";

    /**
     * None of these three values contains "enabled" or "requested": they are "dinein_pay_points",
     * "send_points" and "is_location_points".
     */
    public static final String IS_PAY_BY_POINT_ENABLED = "dinein_pay_points";
    public static final String IS_SEND_POINT_ENABLED = "send_points";
    public static final String IS_LOCATION_REQUESTED = "is_location_points";
    public static final String NON_OUTLET_LOCATION = "non_outlet_location";

    public static final String LOCATION_BASED_EVENTS = "is_event_location_based";
    public static final String SHOW_PAST_EVENT = "show_past_events";
    public static final String LOCATION_BASED_CLOUDBAR = "is_location_based_cloudbar";
    public static final String SHOW_EMPTY_BOTTLES_IN_CLOUDBAR = "is_show_empty_cloudbar";
    public static final String NO_OF_PUNCHES = "no_of_punches";
    /**
     * NO_OF_ROCORD holds "current_no_of_punches", which ends with NO_OF_PUNCHES's "no_of_punches",
     * so only an exact comparison tells the two keys apart.
     */
    public static final String NO_OF_ROCORD = "current_no_of_punches";
    public static final String IS_VOICE_CALL_ENABLED = "is_voice_call_enabled";
    public static final String AUTO_PLAY = "auto_play";

    public static final String ALL = "all";

    public static final String CONTACT_TEXT = "contact_text";
    public static final String LOCATION_MESSAGE = "LocationMessage";

    public static final String POST_PHOTO = "post_photo";

    public static final String SECTION_ID = "section_id";
    public static final String BUTTON_NAME = "button_name";
    public static final String PROMOTIONAL_TEXT = "promotional_text";
    /**
     * "text" occurs inside "contact_text", "promotional_text", "lost_pin_text" and "text_color",
     * so TEXT needs equals rather than a substring check.
     */
    public static final String TEXT = "text";
    public static final String SHOW_SECTION = "show_section";
    public static final String LAYOUT_ID = "layout_id";
    public static final String SHOW_NEARBY = "show_nearby";

    public static final String IS_WALLET = "is_wallet";
    /**
     * POINT_TO_CURRENCY_RATE is "payback_conversion" and CURRENCY_TO_POINT_RATE is "conversion".
     * The shorter value is a suffix of this one and of "wallet_points_conversion", so an endsWith
     * check on "conversion" would match all three.
     */
    public static final String POINT_TO_CURRENCY_RATE = "payback_conversion";
    public static final String CURRENCY_TO_POINT_RATE = "conversion";
    /**
     * "min_order" is a suffix of "delivery_charge_min_order", "packaging_charge_min_order" and
     * "pickup_min_order".
     */
    public static final String MIN_ORDER = "min_order";
    public static final String ACCOUNT_MERGE_ALLOWED = "account_merge_allowed";
    public static final String SELECT_BEST_LOCATION = "select_best_location";
    public static final String IS_3_LEVEL_MULTIBIO = "is_3_level_multibio";

    public static final String WALLET_POINT_LABEL = "wallet_point_label";
    public static final String WALLET_POINT_ICON = "wallet_point_icon";
    public static final String WALLET_MONEY_LABEL = "wallet_money_label";
    public static final String WALLET_MONEY_ICON = "wallet_money_icon";
    public static final String PAY_BY_WALLET_MONEY = "payby_wallet_money";
    public static final String CTA_LAYOUT_TYPE = "call_to_action_layout_type";
    public static final String WALLET_POINTS_CONVERSION = "wallet_points_conversion";
    public static final String VALID_FROM = "valid_from";
    public static final String VALID_THRU = "valid_thru";
    public static final String RECORDLABEL = "recordLabel";
    public static final String CAPTION = "caption";
    public static final String ACCENT = "accent";
    public static final String SHOW_RECOMMENDED_ITEMS =
            "show_recommended_items";
    /**
     * MIN_ORDER_ERRO_MSG is "min_item_qty_error_label", which begins with MIN_ORDER_QUANTITY's
     * "min_item_qty". Neither contains MIN_ORDER's "min_order", despite the names.
     */
    public static final String MIN_ORDER_ERRO_MSG = "min_item_qty_error_label";
    public static final String MIN_ORDER_QUANTITY = "min_item_qty";

    public static final String USERTYPE = "userType";
    public static final String DISCOUNT = "discount";
    public static final String BUTTON = "button";
    public static final String ANDROID_STORE_VERSION = "android_store_version";
    public static final String NAME_OF_CARD = "name_of_card";

    /**
     * CCTID's value is "cctld", which is not simply the constant name in lower case; trace it by
     * value.
     */
    public static final String CCTID = "cctld";
    public static final String POINTS = "points";
    public static final String INMOBIID = "inmobiId";
    public static final String MOBAPP_ID = "mobapp_id";
    public static final String LINK_ID = "link_id";
    public static final String LINK_APPTAB_ID = "link_apptab_id";
    public static final String CATALOG_ID = "catalog_id";
    public static final String MOBAPP_SETTING = "MobappSetting";
    /**
     * The value "auto_deduct_points" is worded differently from the constant name.
     */
    public static final String IS_POINT_AUTO_DEDUCT = "auto_deduct_points";
    public static final String IS_QRCODE_LOYALTY = "isQRCodeLoyalty";
    public static final String IS_DELINQUENT = "is_delinquent";
    /**
     * "delivery_vat" here, "delivery_tax" below and "delivery_charge" are three distinct keys, and
     * the same holds for the packaging keys.
     */
    public static final String DELIVERY_VAT = "delivery_vat";
    public static final String PACKAGING_VAT = "packaging_vat";
    public static final String DELIVERY_CHARGE = "delivery_charge";
    public static final String PACKAGING_FEE = "packaging_fee";
    public static final String DELIVERY_CHARGE_MIN_ORDER =
            "delivery_charge_min_order";
    public static final String PACKAGING_CHARGE_MIN_ORDER =
            "packaging_charge_min_order";
    public static final String GIFT_MESSAGE = "gift_message";
    public static final String HIDE_POINT_ACTIVITY = "hide_point_activity";
    public static final String ACTIVITY = "Activity";
    public static final String CHILDREN = "children";

    /**
     * "vat" is a suffix of "delivery_vat" and "packaging_vat".
     */
    public static final String VAT = "vat";
    public static final String DELIVERY_TAX = "delivery_tax";
    public static final String PACKAGING_TAX = "packaging_tax";

    public static final String PICKUP_OPTIONS = "pickup_options";
    public static final String REWARD = "Reward";

    /**
     * The "detail_" keys are separate from BACKGROUND_COLOR, TEXT_COLOR and TRANSPARENCY, so
     * setting one does not change the other.
     */
    public static final String DETAIL_BACKGROUND_COLOR = "detail_background_color";
    public static final String DETAIL_TEXT_COLOR = "detail_text_color";
    public static final String DETAIL_TRANSPARENCY = "detail_transparency";
    public static final String TRANSPARENCY = "transparency";


    /**
     * The value is singular "show_past_order", unlike SHOW_PAST_EVENT's plural "show_past_events".
     */
    public static final String IS_PAST_ORDER_ENABLED = "show_past_order";

    public static final String PRE_ORDER_ENABLED = "pre_order_enabled";

    public static final String OPTION1_NAME = "option1_name";
    public static final String OPTION1_VALUE = "option1_value";
    public static final String OPTION2_NAME = "option2_name";
    public static final String OPTION2_VALUE = "option2_value";

    /**
     * "left_bar" has an underscore while "topbar" and "bottombar" do not, so the three do not
     * share one pattern.
     */
    public static final String LEFT_BAR = "left_bar";

    public static final String TOPBAR = "topbar";
    public static final String COUNTRY_ID = "country_id";

    public static final String INGREDIENT = "Ingredient";
    public static final String USERNAME_HINT = "username_hint";
    public static final String PASSWORD_HINT = "password_hint";
    public static final String REENTER_PASSWORD = "reenter_password";
    public static final String REENTER_PASSWORD_HINT = "reenter_password_hint";
    public static final String MORESCREEN = "morescreen";
    public static final String AUTHENTICATION_INTERVAL = "authentication_interval";

    public static final String ALLOW_MERGE_TWITTER = "allow_merge_twitter";

    public static final String FIRST_ORDER_DISCOUNT = "first_order_discount";
    public static final String DISABLE_MESSAGE = "disable_message";

    public static final String PICKUP_MIN_ORDER = "pickup_min_order";

    /**
     * The value "referral_points_on_first_order" is worded differently from the constant name.
     */
    public static final String IS_REFERRAL_SCAN_BASED = "referral_points_on_first_order";
    public static final String OFF_DAY = "offday";
    public static final String GALNEVEL_EMAIL = "galnevel_email";
    public static final String GALNEVEL_MOBILE = "galnevel_mobile";

    /**
     * From here to the end the constants are in alphabetical order of name. ACTIVITY_MESSAGE
     * ("activity_message") is distinct from ACTIVITY ("Activity").
     */
    public static final String ACTIVITY_MESSAGE = "activity_message";
    public static final String AMOUNT = "amount";
    public static final String AVATAR = "avatar";
    public static final String BOTTOMBAR = "bottombar";
    public static final String BRANCH = "branch";
    public static final String CLASS = "class";
    public static final String CLOUDBAR_GRID_LAYOUT = "cloudbar_grid_layout";
    public static final String COMMENT = "comment";
    public static final String DATE = "date";
    public static final String DAY = "day";
    public static final String DESCRIPTION = "description";
    public static final String DOWNLOADURL = "downloadURL";
    public static final String ENABLEDOWNLOAD = "enableDownload";
    public static final String GENERIC_PAGE = "GenericPage";
    public static final String GENERIC_PAGE_FIELD = "GenericPageField";
    /**
     * The value ends in "timeformat", not "format" as in the constant name.
     */
    public static final String IS_24_HOURS_FORMAT = "is_24_hours_timeformat";
    public static final String IS_LEADER_BOARD = "is_leader_board";
    /**
     * "iTuneURL" differs from ITUNES_URL's "itunesUrl" in both letters and case.
     */
    public static final String ITUNEURL = "iTuneURL";
    public static final String LOST_PIN_TEXT = "lost_pin_text";
    public static final String LOYALITY_ID = "loyality_id";
    public static final String LYRICS = "lyrics";
    public static final String MESSAGE = "message";
    /**
     * This name is written in mixed case exactly like its value, so it is referenced as
     * JSONConstants.MultibioContact.
     */
    public static final String MultibioContact = "MultibioContact";
    public static final String RADIUS = "radius";
    /**
     * "secret_code_redemption" begins with "secret_code", so prefix matching would mix up these
     * two keys.
     */
    public static final String SECRET_CODE = "secret_code";
    public static final String SECRET_CODE_REDEMPTION = "secret_code_redemption";
    /**
     * This is capitalized "SectionTopBarImage", unrelated as a string to TOPBAR's "topbar".
     */
    public static final String SECTION_TOP_BAR_IMAGE = "SectionTopBarImage";
    public static final String SLOT_ORDER_GAP = "slot_order_gap";
    public static final String TAX_ID = "tax_id";
    public static final String TEXT_BACKGROUND_COLOR = "text_background_color";
    /**
     * "timezone" is a prefix of "timezone_name".
     */
    public static final String TIMEZONE = "timezone";
    public static final String TIMEZONE_NAME = "timezone_name";
    public static final String VIDEOSOURCE = "videoSource";
    public static final String VIDEO_ID = "videoId";
    public static final String VIDEO_URL = "video_url";
    public static final String WALLET_MONEY_DESC = "wallet_money_desc";
    /**
     * WALLET_SETTINGS is the plural "Settings", which differs from SETTING's "Setting" and
     * MOBAPP_SETTING's "MobappSetting".
     */
    public static final String WALLET_SETTINGS = "Settings";
    public static final String WHITE_LABEL = "white_label";
    /**
     * "year" is lower-case and separate from BIRTHYEAR's "birthYear".
     */
    public static final String YEAR = "year";
}
