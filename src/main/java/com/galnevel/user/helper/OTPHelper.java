/*
 * Starts a one-time-code send or voice resend for signup, forgotten password, post-login
 * verification or key update. sendOtpRequestForAction checks the OTPRequestDataModel for the
 * chosen action and builds an ApiRequest from its fields. For a first send it hands off to
 * performOTPRequest, or to sendOtpRequestForSignUp for signup; these go through
 * BaseAPIController.callWithAccessToken. Resends go through the app's execute call with retrytype
 * set to voice. Each path wraps the caller's callback so that a null callback is ignored rather
 * than called.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnevel.client.BaseActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.UTMData;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;

public class OTPHelper {


    private static final String TAG = "OTPHelper";

    /**
     * A null model is only logged and returns without any callback, because there is no callback
     * to reach; every other rejection also reports onFailure when a callback is set.
     */
    public static void sendOtpRequestForAction(OTPRequestDataModel model, boolean isResend) {
        if (model == null) {
            AppLogger.info(TAG, "isValidRequest: INVALID OTP REQUEST");
            return;
        }
        // Signup needs an activity and signupData. Every other action needs an activity and either a
        // mobile with a country code or an email.
        if (model.action != OTPAction.SIGNUP) {

            // Worked case: mobile set, countryCode null and email null fails here with message 1,
            // while email alone passes even with mobile and countryCode null.
            if (model.activity == null || ((model.countryCode == null || model.mobile == null) && model.email == null)) {
                AppLogger.info(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (model.callback != null) {
                    model.callback.onFailure("Invalid OTP request UrbarData supplied 1");
                }
                return;
            }
            // fanID is required for every non-signup action except FORGOT_PASSWORD, so a
            // forgotten-password request can go out with no fanID at all.
            if (model.action != OTPAction.FORGOT_PASSWORD && model.fanID == null) {
                AppLogger.info(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (model.callback != null) {
                    model.callback.onFailure("Invalid OTP request UrbarData supplied 2");
                }
                return;
            }
        } else if (model.signupData == null || model.activity == null) {
            AppLogger.info(TAG, "isValidRequest: INVALID OTP REQUEST");
            if (model.callback != null) {
                model.callback.onFailure("Invalid OTP request UrbarData supplied 1");
            }
            return;
        }

        // Only these cases build a request; an action with no case here sends nothing and calls no
        // callback.
        switch (model.action) {
            case FORGOT_PASSWORD: {
                // All three contact headers are added whether or not they are set, since
                // validation only ensured a mobile with a country code or an email.
                ApiRequest apiRequest = new ApiRequest()
                        .addHeader("mobapp_id", model.activity.app.getMobileAppId())
                        .addHeader("mobile_no", model.mobile)
                        .addHeader("countrycode", model.countryCode)
                        .addHeader("email", model.email)
                        .setCancelable(false);
                // The activity header is what separates this request from the other actions that
                // share the same send and resend endpoints.
                apiRequest.addHeader("activity", "forgot_password");

                // The resend path takes this already-built request and adds the voice retry header
                // to it.
                if (isResend) {
                    resendOTPViaCall(model.activity, apiRequest, model.callback);
                } else {
                    performOTPRequest(model.activity, apiRequest, model.callback);
                }
                break;
            }
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA: {
                ApiRequest apiRequest = new ApiRequest().addHeader("mobapp_id", model.activity.app.getMobileAppId());
                // The headers chosen depend only on verifcationType: 1 adds mobile and country
                // code, 2 adds email and sets the request non-cancelable, and any other value,
                // including the default -1, adds neither, so only fan_id goes with mobapp_id.
                if (model.activity.app.isVerificationEnabled()) {
                    if (model.verifcationType == 1/*VERFICATION_TYPE_MOBILE*/) {
                        apiRequest.addHeader("mobile_no", model.mobile).addHeader("countrycode", model.countryCode);
                    } else if (model.verifcationType == 2/**VERFICATION_TYPE_EMAIL */) {
                        apiRequest.addHeader("email", model.email).setCancelable(false);
                    }
                } else {
                    if (model.verifcationType == 1/*VERFICATION_TYPE_MOBILE*/) {
                        apiRequest.addHeader("mobile_no", model.mobile).addHeader("countrycode", model.countryCode);
                    } else if (model.verifcationType == 2/**VERFICATION_TYPE_EMAIL */) {
                        apiRequest.addHeader("email", model.email).setCancelable(false);
                    }
                }
                apiRequest.addHeader("fan_id", model.fanID);
                if (isResend) {
                    resendOTPViaCall(model.activity, apiRequest, model.callback);
                } else {
                    performOTPRequest(model.activity, apiRequest, model.callback);
                }
                break;
            }
            case UPDATE_KEY: {
                ApiRequest apiRequest = new ApiRequest().addHeader("mobapp_id", model.activity.app.getMobileAppId()).setCancelable(false);

                // Mobile and email are checked on their own, so both can be sent together; with an
                // empty mobile and a set email only email is added. Country code goes out only
                // alongside a non-empty mobile.
                if (!TextUtils.isEmpty(model.mobile)) {
                    apiRequest.addHeader("mobile_no", model.mobile);
                    apiRequest.addHeader("countrycode", model.countryCode);
                }
                if (!TextUtils.isEmpty(model.email)) {
                    apiRequest.addHeader("email", model.email);
                }
                apiRequest.addHeader("fan_id", model.fanID);
                if (isResend) {
                    resendOTPViaCall(model.activity, apiRequest, model.callback);
                } else {
                    performOTPRequest(model.activity, apiRequest, model.callback);
                }
                break;
            }
            // Signup builds its request from signupData in the helpers below, not from the model's
            // contact fields.
            case SIGNUP: {
                if (isResend) {
                    resendOTPViaCallForSignUP(model.activity, model.signupData, model.callback);
                } else {
                    sendOtpRequestForSignUp(model.activity, model.signupData, model.callback);
                }
                break;
            }
        }
    }

    /**
     * Sends the full signup profile, including the pin as password, in one request so the server
     * can issue the code for a new account; signupData must be non-null, which
     * sendOtpRequestForAction ensures.
     */
    private static void sendOtpRequestForSignUp(BaseActivity baseActivity, UserTempSignupDataHolder signupData, ResultCallback callback) {
        ApiRequest signUpRequest = new ApiRequest()
                .addHeader("mobapp_id", baseActivity.app.getMobileAppId())
                .addHeader("password", signupData.getPin())
                .addHeader("firstName", signupData.getFirstName())
                .addHeader("lastName", signupData.getLastName())
                .addHeader("signup_via", signupData.getSignup_via())
                .addHeader("countrycode", signupData.getCountrycode())
                .addHeader("mobile_no", signupData.getPhone())
                .addHeader("email", signupData.getEmail())
                .addHeader("deviceType", "2")
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(baseActivity))
                .addHeader("dob", signupData.getBirthday())
                .addHeader("anniversary", signupData.getAnniversary())
                .addHeader("gender", signupData.getGender()).setCancelable(false);
        // UTM data goes out only when a referral code is present; it is turned into JSON with Gson
        // as a UTMData, and without a referral code neither header is added.
        if (signupData.getReferralCode() != null) {
            signUpRequest.addHeader("reward_code", signupData.getReferralCode());
            signUpRequest.addHeader("utm_params", new Gson().toJson(signupData.getUTMData(), UTMData.class));
        }
        BaseAPIController.callWithAccessToken(baseActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(Object object) {
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        }, "https://api.otpservice.example/v1/fans/verify_mobile.json", signUpRequest, true);
    }

    /**
     * First send for every non-signup action; unlike the signup send, it logs each successful
     * response before passing it on.
     */
    private static void performOTPRequest(BaseActivity baseActivity,
                                          ApiRequest apiRequest, ResultCallback callback) {

        BaseAPIController.callWithAccessToken(baseActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                AppLogger.info(TAG, "onSuccess: " + object);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(Object object) {
                if (callback != null) {
                    callback.onFailure(object);
                }
            }
        }, "https://api.otpservice.example/v2/fans/send_mobile_email_otp.json", apiRequest, true);
    }

    /**
     * Asks for the signup OTP again by voice call, using only the phone, country code and device
     * id. mCallback may be null.
     */
    public static void resendOTPViaCallForSignUP(final BaseActivity mContext, final UserTempSignupDataHolder userTempSignupData, final ResultCallback mCallback) {
        final ApiRequest apiRequest = new ApiRequest().setCancelable(false);

        apiRequest
                .addHeader("mobapp_id", mContext.app.getMobileAppId())
                .addHeader("device_id", CoreUtils.getDeviceUuid(mContext))
                .addHeader("mobile_no", userTempSignupData.getPhone())
                .addHeader("countrycode", userTempSignupData.getCountrycode())
                .addHeader("retrytype", "voice");
        // Like the first-send paths, this wrapper tolerates a null mCallback.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(final Object response) {
                if (mCallback != null) {
                    mCallback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(final Object response) {
                if (mCallback != null) {
                    mCallback.onFailure(response);
                }
            }
        };
        // The cast needs mContext to be an Activity at run time, or it throws ClassCastException
        // before the request is made.
        mContext.app.execute((Activity) mContext, "https://api.otpservice.example/apis/retryotp_user.json", callback, apiRequest);
    }

    /**
     * Adds retrytype=voice to the caller's request, which mutates it, then posts it to the retry
     * endpoint. mCallback may be null.
     */
    public static void resendOTPViaCall(final BaseActivity mContext, final ApiRequest request, final ResultCallback mCallback) {
        // Every shown caller passes a request built just for this call, so the added header does
        // not reach any other request.
        request.addHeader("retrytype", "voice");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(final Object response) {
                if (mCallback != null) {
                    mCallback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(final Object response) {
                if (mCallback != null) {
                    mCallback.onFailure(response);
                }
            }
        };
        mContext.app.execute((Activity) mContext, "https://api.otpservice.example/apis/retryotp_user.json", callback, request);
    }

    /**
     * action is private and set once in the constructor, while the other fields are set by the
     * caller and read directly by OTPHelper during validation and header building.
     */
    public static class OTPRequestDataModel {

        private OTPAction action;
        public BaseActivity activity;
        public String mobile;
        public String countryCode;
        public String email;
        public String fanID;
        public UserTempSignupDataHolder signupData;
        public ResultCallback callback;
        /**
         * The default -1 matches neither 1 nor 2, so a post-login verification leaves out every
         * contact header unless this is set.
         */
        public int verifcationType = -1;

        /**
         * Rejecting a null action here keeps the switch in sendOtpRequestForAction from throwing
         * NullPointerException on a null enum.
         */
        public OTPRequestDataModel(OTPAction action) {
            if (action == null) {
                throw new NullPointerException("Action Can not be null");
            }
            this.action = action;
        }


    }
}
