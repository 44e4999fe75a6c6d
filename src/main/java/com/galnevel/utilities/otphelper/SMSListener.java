package com.galnevel.utilities.otphelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnevel.core.util.AppLogger;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receiver for the SMS Retriever broadcast: takes the first run of 4 to 8 digits in a retrieved
 * message as the code and hands it to the bound listener. Only one listener is bound at a time;
 * binding another replaces it.
 */
public class SMSListener extends BroadcastReceiver {

    private static final String TAG = "SMSListener";

    /**
     * The lookarounds reject digits inside a longer run, so "1234567890" gives no code, while
     * "AB1234" gives "1234".
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    /**
     * Static, so the last bound listener stays bound until replaced; binding null stops delivery.
     */
    private static OTPListener otpListener;

    public static void bindListener(OTPListener listener) {
        otpListener = listener;
    }

    /**
     * The first code of 4 to 8 digits in the text, e.g. "Your code is 482913" gives "482913";
     * null when there is none.
     */
    public static String extractOtp(String message) {
        if (message == null) {
            return null;
        }
        Matcher matcher = OTP_PATTERN.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are ignored.
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A timeout or any other non-success status ends here without calling the listener.
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            AppLogger.info(TAG, "SMS retrieval did not succeed");
            return;
        }
        String otp = extractOtp(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        // A code that arrives with no listener bound is dropped.
        if (otp != null && otpListener != null) {
            otpListener.onOTPReceived(otp);
        }
    }
}
