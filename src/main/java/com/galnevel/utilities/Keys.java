/*
 * String constants used as shared keys: referral field names, field names of JSON server replies,
 * parameter names attached to analytics events, and the analytics event names themselves. Keeping
 * them in one place means the writer and the reader of a field spell it the same way. As interface
 * fields they are implicitly public, static and final compile-time constants. Javac inlines them
 * into the classes that use them, so changing a value means recompiling those classes.
 */
package com.galnevel.utilities;

/**
 * Hosts all the keys used throughout the project.
 */
public interface Keys {

    /**
     * These two values differ by a single word, "reference" versus "referral", so swapping the
     * constants reads a different field without any error.
     */
    public static final String FAN_REFERENCE_CODE = "reference_code";
    public static final String FAN_REFERRAL_CODE = "referral_code";
    /**
     * Despite its name, the value of this key is "show_referral_field".
     */
    public static final String REFERAL_FIELD_VISIBLE = "show_referral_field";

    /**
     * Points keys that follow the same reference/referral split as the code keys above.
     */
    public static final String REFERRAL_POINTS = "referral_points";
    public static final String REFERENCE_POINTS = "reference_points";

    /**
     * Generic envelope fields of a reply: a message, a status, a result, a code, data and an
     * error.
     */
    public static final String JSON_MESSAGE = "message";
    public static final String JSON_STATUS = "status";
    public static final String JSON_RESULT = "result";
    public static final String JSON_CODE = "code";
    /**
     * The total_* keys hold aggregate balances, while "points" and "money" below are separate,
     * unprefixed fields.
     */
    public static final String JSON_TOTAL_POINTS = "total_points";
    public static final String JSON_TOTAL_MONEY = "total_money";
    public static final String JSON_POINTS = "points";
    public static final String JSON_MONEY = "money";
    public static final String JSON_DATA = "data";
    public static final String JSON_ERROR = "error";
    public static final String JSON_INFO_ID = "info_id";
    public static final String JSON_VERIFICATION_CODE = "verification_code";
    /**
     * Minimum and maximum point usage limits, read under the keys "min_use_points" and
     * "max_use_points".
     */
    public static final String JSON_PTS_MIN_LIMIT = "min_use_points";
    public static final String JSON_PTS_MAX_LIMIT = "max_use_points";
    /**
     * This key has the same value, "message", as JSON_MESSAGE, so both constants read the same
     * JSON field.
     */
    public static final String JSON_PTS_LIMIT_MSG = "message";

    //segment.io events constants
    public static final String SEGMENT_PARAM_POINTS = "points";
    /**
     * Contact details attached as event parameters: email, name and phone.
     */
    public static final String SEGMENT_PARAM_EMAIL = "email";
    public static final String SEGMENT_PARAM_NAME = "name";
    public static final String SEGMENT_PARAM_PHONE = "phone";
    public static final String SEGMENT_PARAM_ID = "id";
    public static final String SEGMENT_PARAM_MESSAGE = "message";
    /**
     * Id and name pairs let an event carry both a readable label and a stable identifier, for
     * privileges, locations and rewards.
     */
    public static final String SEGMENT_PARAM_PRIVILEGE_ID = "privilege_id";
    public static final String SEGMENT_PARAM_PRIVILEGE_NAME = "privilege_name";
    public static final String SEGMENT_PARAM_MEMBERSHIP_ID = "membership_id";
    /**
     * Location events can carry a name, a branch and an id separately.
     */
    public static final String SEGMENT_PARAM_LOC_NAME = "location_name";
    public static final String SEGMENT_PARAM_LOC_BRANCH = "location_branch";
    public static final String SEGMENT_PARAM_LOC_ID = "location_id";
    /**
     * Voucher parameters: type, amount, value and code.
     */
    public static final String SEGMENT_PARAM_VOUCHER_TYPE = "voucher_type";
    public static final String SEGMENT_PARAM_AMOUNT = "amount";
    public static final String SEGMENT_PARAM_VOUCHER_VALUE = "voucher_value";
    public static final String SEGMENT_PARAM_REWARD_NAME = "reward_name";
    public static final String SEGMENT_PARAM_REWARD_ID = "reward_id";
    public static final String SEGMENT_PARAM_VOUCHER_CODE = "voucher_code";
    /**
     * Each kind of code gets its own parameter name (generated, promo, gift, used, shared), so a
     * single event can carry more than one kind.
     */
    public static final String SEGMENT_PARAM_CODE_GENERATED = "generated_code";
    public static final String SEGMENT_PARAM_CODE_PROMO = "promo_code";
    public static final String SEGMENT_PARAM_CODE_GIFT = "gift_code";
    public static final String SEGMENT_PARAM_CODE_USED = "used_code";
    public static final String SEGMENT_PARAM_CODE_SHARED = "shared_code";
    /**
     * Point amounts are split by how they moved: purchased, used, gifted or earned.
     * bulk_share_count above is a count rather than a code.
     */
    public static final String SEGMENT_PARAM_POINTS_PURCHASED = "points_purchased";
    public static final String SEGMENT_PARAM_POINTS_USED = "points_used";
    public static final String SEGMENT_PARAM_CODE_SHARED_BULK = "bulk_share_count";
    public static final String SEGMENT_PARAM_POINTS_GIFT = "points_gifted";
    public static final String SEGMENT_PARAM_POINTS_EARNED = "points_earned";
    /**
     * Free-text reason, suited to failure events.
     */
    public static final String SEGMENT_PARAM_REASON = "reason";

    /**
     * Event names from here down are readable phrases that are sent as they are. Changing one
     * starts a new event series instead of continuing the old one.
     */
    public static final String SEGMENT_USER_NEW_REG_STARTED = "User New Registration Started";
    public static final String SEGMENT_USER_NEW_REG_SUCCESS="User New Registration Success";
    /**
     * SIGNED_OUT sends "User Signed Out" and SIGNED_IN sends "User Signed In".
     */
    public static final String SEGMENT_USER_SIGNED_OUT="User Signed Out";
    public static final String SEGMENT_USER_SIGNED_IN="User Signed In";
    /**
     * This is the name of the event for a launch that came through a notification. The constant's
     * name says "mode", but the value is the event text.
     */
    public static final String SEGMENT_USER_APP_LAUNCH_MODE="Launched Via Notification";
    public static final String SEGMENT_USER_PASS_RESET_STARTED="User Password Reset Requested";
    public static final String SEGMENT_USER_PASS_RESET_SUCCESS="User Password Reset Success";
    public static final String SEGMENT_USER_QR_OPENED="User Qr Code Tapped";
    public static final String SEGMENT_USER_PROFILE_UPDATED="User Profile Updated";

    /**
     * Wallet flows are mostly grouped as Attempted, Success and Failed, so a flow can log the
     * attempt and then one outcome.
     */
    public static final String SEGMENT_EVENT_PTS_WALL_PURCHASE_ATTEMPTED ="Points Wallet Purchase Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_PURCHASE_SUCCESS ="Points Wallet Purchase Success ";
    public static final String SEGMENT_EVENT_PTS_WALL_PURCHASE_FAILED ="Points Wallet Purchase Failed ";
    public static final String SEGMENT_EVENT_PTS_WALL_REDEEM_ATTEMPTED ="Points Wallet Redemption Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_REDEEM_SUCCESS ="Points Wallet Redemption Success";
    public static final String SEGMENT_EVENT_PTS_WALL_REDEEM_FAILED ="Points Wallet Redemption Failed";
    public static final String SEGMENT_EVENT_PTS_WALL_PAY_ATTEMPTED ="Points Wallet Payment Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_PAY_SUCCESS ="Points Wallet Payment Success";
    public static final String SEGMENT_EVENT_PTS_WALL_PAY_FAILED ="Points Wallet Payment Failed";
    public static final String SEGMENT_EVENT_PTS_WALL_GIFT_ATTEMPTED ="Points Wallet Gift Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_GIFT_SUCCESS ="Points Wallet Gift Success";
    public static final String SEGMENT_EVENT_PTS_WALL_GIFT_FAILED ="Points Wallet Gift Failed";
    public static final String SEGMENT_EVENT_PTS_WALL_PROMO_ATTEMPTED ="Points Wallet Promo Code Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_PROMO_SUCCESS ="Points Wallet Promo Code Success";
    public static final String SEGMENT_EVENT_PTS_WALL_PROMO_FAILED ="Points Wallet Promo Code Failed";
    /**
     * Referral code earn events, distinct from the referral share event further down.
     */
    public static final String SEGMENT_EVENT_PTS_WALL_REFERRAL_EARN_ATTEMPTED ="Points Wallet Referral Code Earn Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_REFERRAL_EARN_SUCCESS ="Points Wallet Referral Code Earn Success";
    public static final String SEGMENT_EVENT_PTS_WALL_REFERRAL_EARN_FAILED ="Points Wallet Referral Code Earn Failed";
    public static final String SEGMENT_EVENT_PTS_WALL_CANCEL_VOUCHER_ATTEMPTED ="Points Wallet Cancel Voucher Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_CANCEL_VOUCHER_SUCCESS ="Points Wallet Cancel Voucher Success";
    public static final String SEGMENT_EVENT_PTS_WALL_CANCEL_VOUCHER_FAILED ="Points Wallet Cancel Voucher Failed";
    /**
     * The QR scan group is listed Success first, and its failure constant ends in FAILURE while
     * its value ends in "Failed" like the others.
     */
    public static final String SEGMENT_EVENT_PTS_WALL_QR_EARN_SUCCESS ="Points Wallet QR Scan Success";
    public static final String SEGMENT_EVENT_PTS_WALL_QR_EARN_ATTEMPTED ="Points Wallet QR Scan Attempted";
    public static final String SEGMENT_EVENT_PTS_WALL_QR_EARN_FAILURE ="Points Wallet QR Scan Failed";
    /**
     * Single events that have no attempt or outcome variants.
     */
    public static final String SEGMENT_EVENT_PTS_WALL_REFERRAL_SHARE ="Points Wallet Referral Code Shared";
    public static final String SEGMENT_EVENT_PTS_WALL_PAY_LOCATION ="Points Wallet Payment Location Selected";


    /**
     * Money can be added through a code or through a gateway, and each route has its own
     * three-event group.
     */
    public static final String SEGMENT_EVENT_MONEY_VIA_CODE_ATTEMPTED = "Add Money Via Code Attempted";
    public static final String SEGMENT_EVENT_MONEY_VIA_CODE_SUCCESS = "Add Money Via Code Success";
    public static final String SEGMENT_EVENT_MONEY_VIA_CODE_FAILED = "Add Money Via Code Failed";
    public static final String SEGMENT_EVENT_MONEY_VIA_GATEWAY_ATTEMPTED = "Add Money Via Gateway Attempted";
    public static final String SEGMENT_EVENT_MONEY_VIA_GATEWAY_SUCCESS = "Add Money Via Gateway Success";
    public static final String SEGMENT_EVENT_MONEY_VIA_GATEWAY_FAILED = "Add Money Via Gateway Failed";
    /**
     * QR money add has only an Attempted event here.
     */
    public static final String SEGMENT_EVENT_MONEY_WALL_QR_ADD_ATTEMPTED = "Wallet Money Add Via QR Scan Attempted";


    /**
     * Membership login follows the same three-event pattern.
     */
    public static final String SEGMENT_EVENT_MEM_LOGIN_ATTEMPTED = "Membership Login Attempted";
    public static final String SEGMENT_EVENT_MEM_LOGIN_SUCCESS = "Membership Login Success";
    public static final String SEGMENT_EVENT_MEM_LOGIN_FAILED = "Membership Login Failed";
    /**
     * Standalone membership events: logout, offer and transaction detail visits, and location
     * selection.
     */
    public static final String SEGMENT_EVENT_MEM_LOGOUT = "Membership User Logout";
    public static final String SEGMENT_EVENT_MEM_OFFER_VISITED = "Membership Offer Detail Visited";
    public static final String SEGMENT_EVENT_MEM_OFFER_AVAIL_SUCCESS = "Membership Offer Avail Success";
    public static final String SEGMENT_EVENT_MEM_OFFER_AVAIL_ATTEMPTED = "Membership Offer Avail Attempted";
    public static final String SEGMENT_EVENT_MEM_OFFER_AVAIL_FAILED = "Membership Offer Avail Failed";
    public static final String SEGMENT_EVENT_MEM_PAST_TXN = "Membership Txn Detail Visited";
    public static final String SEGMENT_EVENT_MEM_LOCATION = "Membership Location Selected";
}
