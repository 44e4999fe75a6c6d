/*
 * Holds the string constants named as preference keys, covering app identity, access token timing,
 * login type, VIP user details, fan ids and selected locations. The string values, not the
 * constant names, are the actual keys, so changing a value loses access to anything saved under
 * the old one.
 */
package com.galnevel.utilities;

public interface PreferenceKeys {
    String APP_OPENED_FOR_FIRST_TIME = "FIRST_TIME";
    String PREF_APP_ID = "APP_ID";
    String APP_NAME = "APP_NAME";
    String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    String PREF_ACCESS_TOKEN_EXPIRY_DURATION = "PREF_ACCESS_TOKEN_EXPIRY_DURATION";
    String PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT = "PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT";
    /**
     * Value "PREFS_LOGIN_TYPE" differs from the constant's name.
     */
    String PREFS_FAN_LOGINTYPE = "PREFS_LOGIN_TYPE";
    String PREF_VIP_USER_FAN_ID = "vip_user_fan_id";
    String PREF_VIP_USER_LAST_LOGIN = "vip_user_last_login";
    String PREF_VIP_USER_PHONE = "vip_user_phone";
    String PREF_VIP_USER_CC = "vip_user_cc";
    String PREF_VIP_USER_SID = "vip_user_sid";
    String PREF_ENABLE_AUTO_SCREEN_JUMPING = "pref_enable_auto_screen_jumping";
    String PREF_DESABLE_AUTO_MERGE_PROMPT = "pref_desable_auto_merge_prompt";
    String PREFS_FAN_ID = "PREFS_FAN_ID";
    String PREFS_FAN_SELECTED_LOCATIONS = "PREFS_FAN_SELECTED_LOCATIONS";
    /**
     * Value "CLOUDBAR_SELECTED_LOCATION" lacks the PREFS_FAN prefix.
     */
    String PREFS_FAN_CLOUDBAR_SELECTED_LOCATION = "CLOUDBAR_SELECTED_LOCATION";
}
