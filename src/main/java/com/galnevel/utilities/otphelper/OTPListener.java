package com.galnevel.utilities.otphelper;

/**
 * Receives the one-time code read from an incoming verification SMS.
 */
public interface OTPListener {

    /**
     * The code is 4 to 8 digits only, never null or empty.
     */
    void onOTPReceived(String otp);
}
