/*
 * Holds the endpoint strings the app calls, as static constants built by joining a host constant,
 * an optional version prefix and a path. Nothing here sends a request; other classes read these
 * values and add query strings or body parameters themselves. Paths joined to BASE_URL begin with
 * their own slash, while the two asset hosts end in one. Every field is a constant expression, so
 * Java copies its value into each class that reads it, and an edited value only takes effect once
 * those classes are built again.
 */
package com.galnevel.utilities;

/**
 * Class is used for storing apis only
 */
public class APIs {

    //Use '/' after BASE_URL when want to append diff section.
     public static final String BASE_URL = "https://api.fanapp.example";

    //Image Resizer base Url.
    public static final String IMAGE_RESIZER_ICON_CROP_URL = "http://imgresizer.fanapp.example/";

    //API release version.
    public static final int API_RELEASE_VERSION = 14;

    //API Version V1.
    public static final String API_VERSION = "/v1";

    //API Version V2.
    public static final String API_VERSION_V2 = "/v2";

    //API Version V3.
    public static final String API_VERSION_V3 = "/v3";

    /**
     * Ends in a slash, so image paths appended to it must not begin with one, unlike the paths
     * joined to BASE_URL.
     */
    public static final String BASE_IMAGE_URL = "https://assets.fanapp.example/";

    /**
     * Uses the v3 prefix while the notification labels endpoint below stays on v1, so the two
     * notification calls are versioned separately.
     */
    public static final String NOTIFICATION_LIST_URL = BASE_URL+ API_VERSION_V3+"/notifications/notification_records.json";
    /**
     * Carries no version prefix, so the path sits directly after the host.
     */
    public static final String VALIDATE_SECRATE_CODE = BASE_URL+ "/loyalities/validates.json";
    public static final String ADD_GROUPS_LOCATIONS_INTERESTS = BASE_URL + "/fans/add_groups.json";
    public static final String NOTIFICATION_FILTERS_URL = BASE_URL+ API_VERSION+ "/notifications/notification_labels.json";
    public static final String UPLOAD_PHOTO_URL = BASE_URL + "/fans/aws_upload.json";
    public static final String REDEEM_REQUEST_URL = BASE_URL + "/loyalities/redeem.json";
    /**
     * Ends with a question mark, so callers append the query pairs directly; appending "a=1&b=2"
     * gives /catalogs/api.json?a=1&b=2.
     */
    public static final String CATALOG_ID_BASED_URL = BASE_URL + "/catalogs/api.json?";
    public static final String PROMOS_URL = BASE_URL + "/promotions/api.json";
    public static final String VIDEO_URL = BASE_URL + "/videos/api.json";
    public static final String REGISTER_DEVICE_GCM_URL = BASE_URL + "/deviceregistrations/registerdevice.json";
    /**
     * Ends in .php rather than .json like its register counterpart above; the suffix is sent
     * exactly as written.
     */
    public static final String UNREGISTER_DEVICE_GCM_URL = BASE_URL + "/deviceregistrations/unregisterdevice.php";
    public static final String PUNCHCARD_URL= BASE_URL + "/loyalities/loyalties_punches.json";
    /**
     * Ends in "app_id=", so the caller appends only the id value; appending 42 gives
     * /mobapps/api.json?app_id=42.
     */
    public static final String GET_APP_DATA_URL = BASE_URL + "/mobapps/api.json?app_id=";
    public static final String FETCH_APPTAB_DATA_URL = BASE_URL+API_VERSION+ "/apptabs/apptab_data.json";
    /**
     * Ends with a question mark, so the caller supplies the whole query string after it.
     */
    public static final String FETCH_LEADER_BOARD = BASE_URL + "/fans/fan_leaderboard.json?";
    //*******Generic Pages*********
    public static final String CHARGE_GENERIC_PAGE = BASE_URL + "/generic_pages/charge.json";
    public static final String URL_GENERIC_PAGE_NEW = BASE_URL + "/points/generic_payment.json";

    /**
     * Has neither a version prefix nor a .json suffix, unlike most of its neighbours.
     */
    public static final String MANAGE_ADDRESS_NEW = BASE_URL + "/shipping_addresses/web_address";

    /**
     * Spells the /v1 prefix literally instead of using API_VERSION, so changing API_VERSION leaves
     * this path as it is.
     */
    public static final String PREPARE_CART = BASE_URL + "/v1/orders/prepare_cart.json";

    // For subscription

    public static final String URL_GET_SUBSCRIPTION_PLAN = BASE_URL+API_VERSION + "/ItemSubscriptionPlans/getItemAssociatedPlans.json";
    /**
     * Shares the v1 prefix with the plan lookup above but uses a lowercase /subscriptions segment,
     * unlike the capitalised /Subscriptions group further down.
     */
    public static final String URL_CREATE_SUBSCRIPTION = BASE_URL+API_VERSION + "/subscriptions/createSubscription.json";

    // FOR SINFINI
    public static final String SINFINI_OTP_URL = BASE_URL + API_VERSION + "/fans/send_otp.json";
    /**
     * Sits on the same v1 /fans path as the send_otp endpoint above, differing only in the file
     * name.
     */
    public static final String SINFINI_VERIFY_OTP_URL = BASE_URL + API_VERSION + "/fans/verify_mobile.json";
    public static final String SINFINI_VIP_ACCOUNT_URL = BASE_URL + API_VERSION + "/fans/get_vip_account_data.json";





    /**
     * The wallet constants from here to the invite SMS line all use the v1 prefix, spread over the
     * /points, /rewards and /apis paths.
     */
    public static final String WALLET_BUY_POINTS_URL = BASE_URL + API_VERSION + "/points/wallet_payment.json";
    public static final String WALLET_POINT_HISTORY = BASE_URL + API_VERSION + "/points/point_trasaction_history.json";
    public static final String WALLET_REDEEM_VOUCHER = BASE_URL + API_VERSION + "/points/redeem_voucher.json";
    public static final String WALLET_GENERATE_REDEMPTION_URL = BASE_URL + API_VERSION + "/rewards/get_redemption_code.json";
    public static final String WALLET_CANCEL_CODE = BASE_URL + API_VERSION + "/rewards/cancel_redeem_code.json";
    public static final String WALLET_MONEY_URBAR_EMAIL_URL = BASE_URL + API_VERSION + "/rewards/send_urbar_receipt.json";
    public static final String WALLET_MONEY_INVOICE_EMAIL_URL = BASE_URL + API_VERSION + "/apis/send_receipt.json";
    public static final String WALLET_VALIDATE_REDEMPTION_URL = BASE_URL + API_VERSION + "/rewards/validate_redeem_code.json";
    /**
     * Combines the /apis path with the v1 prefix, whereas RETRY_OTP below reaches /apis with no
     * version at all.
     */
    public static final String WALLET_INVITE_FREE_SMS_URL = BASE_URL+API_VERSION+"/apis/send_bulk_message.json";

    //FOR GET MULTBIO
    public static final String GET_MULTIBIO_DETAILS = BASE_URL+"/mobapps/getbio.json";

    //*****************Activity Based Loyalty*****************

    public static final String SEND_DEVICE_DETAIL = BASE_URL+"/homeapplists/saveDeviceDetail";
    /**
     * Same string as FAN_TOTAL_POINTS except that one ends with a question mark for an appended
     * query.
     */
    public static final String GET_POINTS_SPEND_BASED_LOYALTY  = BASE_URL +API_VERSION+"/points/get_points.json";
    public static final String EARN_POINTS_SPEND_BASED_LOYALTY  = BASE_URL +API_VERSION+"/points/earn_points.json";
    /**
     * Uses the v2 prefix and ends in "fan_id=", so the fan id goes right after it; id 5 gives
     * /v2/rewards/redeem_reward.json?fan_id=5.
     */
    public static final String REDEEM_REWARD_SPEND_BASED_LOYALTY  = BASE_URL +API_VERSION_V2+"/rewards/redeem_reward.json?fan_id=";
    /**
     * Ends with a question mark, leaving the caller to append the full query string.
     */
    public static final String UPDATE_ACTIVITY_BASED_POINTS = BASE_URL+"/activities/save_activity.json?";
    /**
     * Resolves to GET_POINTS_SPEND_BASED_LOYALTY plus a trailing question mark, so callers can
     * append parameters straight onto it.
     */
    public static final String FAN_TOTAL_POINTS = BASE_URL+API_VERSION+"/points/get_points.json?";
    /**
     * Not the same endpoint as SNP_V3_RESEND_OTP: this one has no version prefix and lives under
     * /apis.
     */
    public static final String RETRY_OTP = BASE_URL+"/apis/retryotp_user.json";
    /**
     * This and the next three privilege endpoints all share the v2 /fans path.
     */
    public static final String AVAIL_PRIVILEGE = BASE_URL+API_VERSION_V2+"/fans/avail_privilege.json";
    public static final String All_PRIVILEGE_SUMMARY = BASE_URL+API_VERSION_V2+"/fans/privileges_history.json";
    public static final String SPECIFIC_PRIVILEGE_DETAIL = BASE_URL+API_VERSION_V2+"/fans/privilege_details_history.json";
    public static final String GET_VIP_PRIVILEGE_LIST = BASE_URL+API_VERSION_V2+"/fans/get_privilege_list.json";
    public static final String API_GET_QR_CODE = BASE_URL+"/qr_codes/get_qr_data.json";
    public static final String RESERVATION_REQUEST_URL = BASE_URL + "/reservations/create_reservation.json";
    /**
     * Separate from SNP_V1_GET_APP_STORE_VERSION further down, which adds the v1 prefix and a
     * different file name.
     */
    public static final String CHECK_VERSION = BASE_URL + "/mobapps/version.json";

    public static final String GET_ACCESS_TOKEN = BASE_URL+API_VERSION+"/apis/get_access_token.json";

    // Share Wallet
    public static final String SNP_V1_FAN_WALLET_HISTORY = BASE_URL+API_VERSION+"/rewards/wallet_history.json";
    /**
     * This and the next three share-wallet constants sit under the v1 /rewards path and differ
     * only in file name.
     */
    public static final String SNP_V1_APPLY_REWARD_CODE = BASE_URL+API_VERSION+"/rewards/apply_reward_code.json";
    public static final String SNP_V1_RESERVE_REWARD = BASE_URL+API_VERSION+"/rewards/reserve_reward.json";
    public static final String SNP_V1_GET_RESERVED_REWARD = BASE_URL+API_VERSION+"/rewards/get_reserved_reward.json";
    public static final String SNP_V1_REDEM_RESERVED_REWARD = BASE_URL+API_VERSION+"/rewards/redeem_reserved_reward.json";
    public static final String SNP_V1_GET_REWARD_STATUS = BASE_URL+API_VERSION+"/rewards/reserved_reward_info.json";

    // Share Voucher
    public static final String SNP_V1_GET_AVAILABLE_VOUCHERS = BASE_URL+API_VERSION+"/micros/mobile_available_vouchers.json";
    /**
     * Voucher history, redeem and lookup all share the v1 /micros path with the available vouchers
     * endpoint above.
     */
    public static final String SNP_V1_VOUCHER_HISTORY = BASE_URL+API_VERSION+"/micros/mobile_voucher_histories.json";
    public static final String SNP_V1_REDEEM_VOUCHER = BASE_URL+API_VERSION+"/micros/mobile_voucher_redeem.json";
    public static final String SNP_V1_VOUCHER_DETAIL_BY_ID = BASE_URL+API_VERSION+"/micros/get_user_voucher.json";

    // Store Online UiUx
    public static final String SNP_V1_GET_DELIVERY_SLOTS = BASE_URL+API_VERSION+"/Mobapps/slots.json";
    /**
     * Both shipping address endpoints here use the v1 /shipping_addresses path, unlike
     * MANAGE_ADDRESS_NEW which has no prefix.
     */
    public static final String SNP_V1_GET_LOCATIONS_BASED_ON_TYPE = BASE_URL+API_VERSION+"/shipping_addresses/get_locations.json";
    public static final String SNP_V1_SHIPPING_ADDRESS_RETURN_LOCATIONS = BASE_URL+API_VERSION+"/shipping_addresses/return_locations.json";
    public static final String SNP_V1_SEND_ORDER_RECEIPT = BASE_URL+API_VERSION+"/orders/send_order_receipt.json";

    // Events Calendar
    public static final String SNP_V1_GET_EVENT_LIST = BASE_URL+API_VERSION+"/events/getEventList.json";

    // TapXi Rewards
    public static final String SNP_V1_GET_TAP_XI_REWARD = BASE_URL+API_VERSION+"/rewards/get_taps11_rewards.json";

    // Mobile Apps Check Version
    public static final String SNP_V1_GET_APP_STORE_VERSION = BASE_URL+API_VERSION+"/mobapps/getAppStoreVersion.json";

    // Events Calendar V2
    public static final String SNP_V2_GET_EVENT_DETAIL = BASE_URL+API_VERSION_V2+"/events/getEventDetail.json";
    /**
     * Built on the v2 prefix like the rest of this group.
     */
    public static final String SNP_V2_SEND_OTP = BASE_URL+API_VERSION_V2+"/fans/send_mobile_email_otp.json";
    /**
     * Resolves under the /v2 prefix; the V3 in the constant name does not match its path.
     */
    public static final String SNP_V3_VERIFY_MOBILE_EMAIL_VIA_OTP = BASE_URL+API_VERSION_V2+"/fans/verify_mobile_email.json";
    public static final String SNP_V2_FAN_DETAIL_UPDATE = BASE_URL+API_VERSION_V2+"/fans/account_key_update.json";
    public static final String SNP_V2_MERGE_FAN_DATA = BASE_URL+API_VERSION_V2+"/fans/merge_account.json";
    /**
     * Shares the v2 /fans path with the merge endpoint above, differing only in the file name.
     */
    public static final String SNP_V2_RETRIEVE_FAN_DATA = BASE_URL+API_VERSION_V2+"/fans/get_mergeup_account_profile.json";
    /**
     * The path ends in ".json" and goes to the server exactly as written.
     */
    public static final String SNP_V2_UPDATE_PASSWORD = BASE_URL+API_VERSION_V2+"/fans/update_password.json";

    /**
     * Also on the v2 prefix, unlike the account authentication group that follows, which moves to
     * v3.
     */
    public static final String SNP_V2_FAN_STATUS = BASE_URL+API_VERSION_V2+"/fans/fan_status.json";

    //Account authentication
    public static final String SNP_V3_VALIDATE_USER = BASE_URL+API_VERSION_V3+"/fans/validate_request.json";
    /**
     * Like every constant in this account authentication group, built on the v3 /fans path.
     */
    public static final String SNP_V3_VERIFY_PASSWORD = BASE_URL+API_VERSION_V3+"/fans/verify_password.json";
    public static final String SNP_V3_RESEND_OTP = BASE_URL+API_VERSION_V3+"/fans/retry_otp.json";
    public static final String SNP_V3_FORGOT_PASSWORD = BASE_URL+API_VERSION_V3+"/fans/forgot_password.json";
    public static final String SNP_V3_VERIFY_OTP = BASE_URL+API_VERSION_V3+"/fans/verify_otp.json";
    public static final String SNP_V3_REQUEST_OTP = BASE_URL+API_VERSION_V3+"/fans/request_otp.json";
    /**
     * Matches SNP_V2_UPDATE_PASSWORD except for the prefix, /v3 here and /v2 there, so choosing
     * the constant chooses the server version.
     */
    public static final String SNP_V3_UPDATE_PASSWORD = BASE_URL+API_VERSION_V3+"/fans/update_password.json";
    public static final String SNP_V3_VALIDATE_REFERRAL_CODE = BASE_URL+API_VERSION_V3+"/fans/validate_referral.json";
    public static final String SNP_V3_COMPLETE_ACCOUNT = BASE_URL+API_VERSION_V3+"/fans/complete_account.json";
    /**
     * Its reply is read into the fields of the verifyphoneemailforsocail package: merged and
     * existing flags inside the usual result block.
     */
    public static final String SNP_V3_VERIFY_PHONE_EMAIL_FOR_SOCIAL_ACCOUNT = BASE_URL+API_VERSION_V3+"/fans/check_account.json";
    public static final String SNP_V3_LINK_SOCIAL_ACCOUNT = BASE_URL+API_VERSION_V3+"/fans/link_account.json";

    //Subscription
    public static final String URL_GET_MY_SUBSCRIPTION = BASE_URL+API_VERSION + "/Subscriptions/getSubscription.json";
    /**
     * Uses a capitalised /Subscriptions segment while URL_CREATE_SUBSCRIPTION uses lowercase; each
     * path is sent with its own casing.
     */
    public static final String URL_MY_SUBSCRIPTION_ORDER_DETAIL = BASE_URL+API_VERSION + "/Subscriptions/getOrders.json";
    public static final String URL_UPDATE_ORDER_DETAIL = BASE_URL+API_VERSION + "/Subscriptions/updateOrder.json";

    /**
     * Cancel, pause and activate differ only in the final file name under the v1 /Subscriptions
     * path.
     */
    public static final String URL_CANCEL_MY_SUBSCRIPTION = BASE_URL+API_VERSION + "/Subscriptions/cancel.json";
    public static final String URL_PAUSE_MY_SUBSCRIPTION = BASE_URL+API_VERSION + "/Subscriptions/pause.json";
    public static final String URL_ACTIVATE_MY_SUBSCRIPTION = BASE_URL+API_VERSION + "/Subscriptions/activate.json";
    // Social
    public static final String URL_DELETE = BASE_URL+API_VERSION + "/posts/delete_post.json";
    public static final String URL_REPORT = BASE_URL+API_VERSION + "/posts/report_content.json";
    public static final String URL_POST_LIST_V1 = BASE_URL+API_VERSION + "/posts/get_fanwall_posts.json";
    /**
     * Like the next two lines, has no version prefix; only delete, report and the fan wall list
     * above carry /v1.
     */
    public static final String URL_SOCIAL_POSTLIKE = BASE_URL+ "/likes/likeapost.json";
    public static final String URL_SOCIAL_POSTCOMMENT = BASE_URL+ "/comments/postacomment.json";
    public static final String URL_POST_FANWALLPOST = BASE_URL+ "/fans/post.json";

    //ORDER DETAILS
    public static final String URL_PAST_ORDER = BASE_URL + "/orders/order_history.json?mobapp_id=";
    /**
     * Uses the v1 prefix, while URL_PAST_ORDER just above has none and ends in "mobapp_id=" for
     * the caller to append the id.
     */
    public static final String URL_ORDER_DETAIL = BASE_URL +API_VERSION+"/orders/get_order_detail.json";

}
