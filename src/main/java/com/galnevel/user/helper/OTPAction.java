/*
 * Enumerates the flows that a one-time password step serves.
 */
package com.galnevel.user.helper;

public enum OTPAction {
    SIGNUP,
    FORGOT_PASSWORD,
    VERIFY_POST_LOGIN,
    UPDATE_KEY,
    VERIFY_POST_LOGIN_WITH_EMPTY_DATA,
    LOGIN
}
