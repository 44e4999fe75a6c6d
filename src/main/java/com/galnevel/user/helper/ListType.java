/*
 * Plain enum of list entry kinds. ordinal() follows declaration order, so inserting a constant
 * shifts every later ordinal.
 */
package com.galnevel.user.helper;

public enum ListType {
    QR_SCAN_LINK,
    WALLET_MONEY_LINK,
    SPEND_BASED_LOYALTY_LINK,
    EDIT_PROFILE,
    ORDERS,
    SUBSCRIPTIONS,
    REFER_AND_EARN,
    NOTIFICATIONS,
    WALLET,
    NOTIFICATION_SETTINGS,
    MERGED_ACCOUNT,
    BMI,
    EMAIL_VERIFICATION,
    MOBILE_VERIFICATION,
    ABOUT,
    RATE,
    PRIVACY
}
