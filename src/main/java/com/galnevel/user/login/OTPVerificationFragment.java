/*
 * Runs the one-time-code step of sign-in, sign-up, password reset and contact verification. It
 * asks the backend to send or resend a code, submits the typed code and picks the next screen from
 * the reply. onCreate reads the arguments and chooses the route from the runtime type of the
 * "data" parcelable; onCreateView then inflates the matching layout, and
 * addObservers/removeObservers bind the listeners for that layout. Both routes share the code
 * field, the verify button and a resend overlay driven by a countdown that starts at 20 seconds; a
 * Timer ticks it on the UI thread, onPause stops it, onResume restarts it on most paths, and saved
 * state carries it across recreation. Requests go through BaseAPIController with device and app
 * ids as headers, replies are parsed with Gson, and navigation posts a Message with a bundle to
 * the activity's handler or goes through UserController.
 */
package com.galnevel.user.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.user.helper.verifyOTP.DataVerifyOTP;
import com.galnevel.user.helper.verifyOTP.PojoVerifyOTP;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.galnevel.utilities.otphelper.OTPListener;
import com.galnevel.utilities.otphelper.SMSListener;

import java.util.Timer;
import java.util.TimerTask;

import static com.galnevel.core.util.SnackbarUtils.showLong;

/**
 * Screen where the user types the 4-digit code sent by SMS, email or voice call and submits it.
 * Two routes use it. The login route (LoginFragment, PasswordLoginFragment) passes the sign-up data
 * with the transaction id of the code already sent, under "data"; it has its own layout, a resend
 * countdown, and routes to the next screen by action and login channel. The verification route
 * (post-login verification, key update) passes "VERIFICATION_TYPE" and the contact to verify.
 */
public class OTPVerificationFragment extends com.galnevel.client.TopBarScreen implements View.OnClickListener, OTPListener {

    public static final String LOG_TAG = "com.galnevel.user.a.h";
    /**
     * Email, mobile and country code start from the arguments and are then kept in sync by the
     * text watchers below. validateInput and the request builders read these fields, not the
     * EditTexts.
     */
    private String email;

    private String mobile;
    private String countryCode;

    private TextView infoLabel;
    private AppCompatEditText otpEditText;
    private AppCompatEditText countryCodeEditText;
    private AppCompatEditText phoneEditText;
    private AppCompatEditText emailEditText;

    /**
     * Placeholder only: verifyOtp, updateAccountKey and verifyLoginOtp overwrite it with the
     * field's text before any use.
     */
    private String otp = "****";
    /**
     * Replaced in onCreate by the "code" argument, which is null when that key is absent.
     */
    private String otpCode = "****";

    private AppCompatButton verifyButton;

    private int verificationType = -1; // Type of verification: 1 for phone, 2 for email.
    private HomeTabData tabData;
    private String fanId;
    private boolean isEditProfile;
    private View skipProfileView;
    private UserTempSignupDataHolder signupData;
    private TextInputLayout emailInputLayout;

    private TextInputLayout phoneInputLayout;
    private TextInputLayout countryCodeInputLayout;
    private TextInputLayout otpInputLayout;

    private AppCompatButton sendOtpButton;

    /**
     * Read as an index into OTPAction.values(). It selects the request action, the button that
     * verify maps to, and the screen opened after success.
     */
    private OTPAction action;
    private TextView verificationReasonText;

    private View clearOtpView;
    private View retryWithMessageView;
    private View retryWithCallView;

    /**
     * Only one Timer is live at a time: startCountdown cancels the previous one before it creates
     * a new one.
     */
    private Timer countdownTimer;
    /**
     * Seconds left before resending is offered. It is reset to 20 after each successful send,
     * restored from "BUNDLE_KEY_COUNTER" after recreation, and the tick stops the Timer when the
     * count reaches 0.
     */
    private int countdown = 20;
    private TextView resendOverlayText;
    private View resendOverlay;
    private View resendMethodsView;

    /* ---------------  Login route --------------*/
    /**
     * Set only on the login route; every login-route branch below tests it.
     */
    private UserSignUpData signUpData;
    private TextView infoText, resendView, viaCallView;
    private View lineView;
    private MobAppSettingDataModel appSettings;
    private RelativeLayout headerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the remaining seconds saved by onSaveInstanceState, so a rotation does not
        // restart the wait at 20.
        if (savedInstanceState != null) {
            countdown = savedInstanceState.getInt("BUNDLE_KEY_COUNTER", 20);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
            // getInt returns 0 when the key is missing, which matches neither phone (1) nor email
            // (2), so the type-specific branches below are skipped.
            verificationType = bundle.getInt("VERIFICATION_TYPE");

            String _fanId = bundle.getString("info_id");
            if (_fanId != null) {
                // The fan id arrives Base64-encoded and is decoded here with the platform's
                // default charset; a missing key leaves fanId null.
                fanId = new String(Base64.decode(_fanId, Base64.DEFAULT));
            }

            // "data" holds UserSignUpData on the login route and UserTempSignupDataHolder
            // otherwise.
            Parcelable data = bundle.getParcelable("data");
            // A null "data" also reaches the else branch, so both holders stay null and the screen
            // takes the verification route.
            if (data instanceof UserSignUpData) {
                signUpData = (UserSignUpData) data;
            } else {
                signupData = (UserTempSignupDataHolder) data;
            }
            isEditProfile = bundle.getBoolean("is_edit_profile");
            otpCode = bundle.getString("code", null);
            email = bundle.getString("email", null);
            mobile = bundle.getString("mobile", null);
            // The default "91" is used only when the key is absent; an explicit null stays null,
            // and the null check below guards that case.
            countryCode = bundle.getString("country_code", "91");

            // Removes every "+", so "+44" becomes "44". The layout adds a single "+" back when it
            // shows the code.
            if (countryCode != null) countryCode = countryCode.replace("+", "");

            // A missing key gives index 0, the first OTPAction constant. An index past the end of
            // the enum throws ArrayIndexOutOfBoundsException.
            action = OTPAction.values()[bundle.getInt("KEY_OTP_ACTION")];
        }

        appSettings = mActivity.getMobAppSettings();
        if (signUpData != null) {
            // The login layout asks the window to resize when the keyboard opens, so the code
            // field and the button can stay visible above it.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Sends the back key to this fragment's onBackPressed.
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (signUpData != null) {
            // Order matters: views are found, then filled with text, then themed; applyLoginTheme
            // also needs tabData set in onCreate.
            rootView = inflater.inflate(R.layout.frag_user_otp_verification, container, false);
            initViews();
            setupLoginViews();
            applyLoginTheme();
            return rootView;
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_user_otp_verification_old, container, false);

        // The verification layout finds, fills and themes its views in the single call setupViews.
        setupViews();

        return rootView;
    }

    private void setupViews() {
        MobAppSettingDataModel mobAppSettingDataModel = mActivity.getMobAppSettings();
        infoLabel = rootView.findViewById(R.id.otp_label_info);
        otpEditText = rootView.findViewById(R.id.etOtp);
        countryCodeEditText = rootView.findViewById(R.id.et_tel_code);
        phoneEditText = rootView.findViewById(R.id.et_phone);
        emailEditText = rootView.findViewById(R.id.et_email);
        verifyButton = rootView.findViewById(R.id.otp_btn_verify);
        sendOtpButton = rootView.findViewById(R.id.otp_btn_send);
        verificationReasonText = rootView.findViewById(R.id.tv_verification_reason);
        clearOtpView = rootView.findViewById(R.id.rlOtpClear);
        retryWithMessageView = rootView.findViewById(R.id.rlOtpRetryWithMessage);
        retryWithCallView = rootView.findViewById(R.id.rlOtpRetryWithCall);

        // Calling back by voice is offered only when the app settings enable it; the email branch
        // below hides it again in any case.
        if (mobAppSettingDataModel.isVoiceCallEnabled()) {
            retryWithCallView.setVisibility(View.VISIBLE);
        } else retryWithCallView.setVisibility(View.GONE);

        AppLogger.info("isVoiceCallEnabled", "VoiceCallEnabled: " +
                mobAppSettingDataModel.isVoiceCallEnabled());
        resendOverlay = rootView.findViewById(R.id.resend_overlay);
        resendOverlayText = rootView.findViewById(R.id.resend_overlay_text_label);
        resendMethodsView = rootView.findViewById(R.id.llResendMethods);


        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard without forcing it. The system may ignore the request while the
        // field is not focused.
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);

        emailInputLayout = rootView.findViewById(R.id.til_email);
        phoneInputLayout = rootView.findViewById(R.id.til_phone);
        countryCodeInputLayout = rootView.findViewById(R.id.til_tel_code);
        otpInputLayout = rootView.findViewById(R.id.tilOtp);

        skipProfileView = rootView.findViewById(R.id.skip_profile);

        // Type 1 shows the phone row prefilled with "+" and the stored digits, for example "+91"
        // and the mobile number. Type 2 shows the email field. Any other type leaves the layout's
        // defaults.
        if (verificationType == 1) {
            rootView.findViewById(R.id.til_email).setVisibility(View.GONE);
            rootView.findViewById(R.id.relativelayout_phone).setVisibility(View.VISIBLE);
            verifyButton.setText(R.string.label_btn_verify_mobile);

            infoLabel.setText(R.string.msg_otp_sent_on_mobile);

            countryCodeEditText.setText("+" + countryCode);
            phoneEditText.setText(mobile);
        } else if (verificationType == 2) {
            rootView.findViewById(R.id.til_email).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.relativelayout_phone).setVisibility(View.GONE);
            retryWithCallView.setVisibility(View.GONE);
            verifyButton.setText(R.string.label_btn_verify_email);

            infoLabel.setText(R.string.msg_otp_sent_on_email);
            emailEditText.setText(email);
        }

        // Post-login verification starts one step earlier: only the send button shows, and the
        // code field and verify button appear after the send succeeds (see the callback in
        // onClick). The identifier fields are editable so the user can change the contact before a
        // code is sent.
        if (action == OTPAction.VERIFY_POST_LOGIN || action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {

            sendOtpButton.setVisibility(View.VISIBLE);
            otpEditText.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);

            if (verificationType == 1) {
                countryCodeEditText.setEnabled(true);
                phoneEditText.setEnabled(true);
                emailEditText.setEnabled(false);
                resendOverlay.setVisibility(View.GONE);
                resendMethodsView.setVisibility(View.GONE);
                clearOtpView.setVisibility(View.GONE);
            } else if (verificationType == 2) {
                countryCodeEditText.setEnabled(false);
                phoneEditText.setEnabled(false);
                emailEditText.setEnabled(true);
                resendOverlay.setVisibility(View.GONE);
                resendMethodsView.setVisibility(View.GONE);
                clearOtpView.setVisibility(View.GONE);
            }

        }

        // Must run after the button is found, because it recolours the button's background
        // drawable.
        applyTheme();

        // Only post-login verification can be skipped; other actions keep the skip view's space
        // (INVISIBLE) but hide it.
        if (action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA || action == OTPAction.VERIFY_POST_LOGIN) {
            skipProfileView.setVisibility(View.VISIBLE);
        } else skipProfileView.setVisibility(View.INVISIBLE);

        // Sign-up and password reset need no explanation, so the reason line appears only for
        // verification and key update.
        if (action == OTPAction.SIGNUP || action == OTPAction.FORGOT_PASSWORD) {
            verificationReasonText.setVisibility(View.GONE);
        } else {
            verificationReasonText.setVisibility(View.VISIBLE);
            verificationReasonText.setText(buildVerificationReason());
        }

    }

    /**
     * The button's background is cast to GradientDrawable, so the layout must give it a shape
     * drawable or this throws ClassCastException. tabData must also be set, because its id and
     * feature id are read here.
     */
    private void applyTheme() {
        ((GradientDrawable) verifyButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) verifyButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        verifyButton.setTextColor(mActivity.getTextColor());

        GalneVelDatabase db = GalneVelDatabase.getInstance();

        db.open();
        // Opens the shared database and reads the background image stored for this tab's id.
        String sliderImage = db.getTableSections().getTabBgImage(tabData.get_id());

        // The custom look applies only when the tab's feature id equals "29", compared ignoring
        // case, and an image is stored for the tab. All other tabs keep the layout's colours.
        boolean custimThemeAvailable = tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(sliderImage);

        if (custimThemeAvailable) {
            // On the image background, labels, input outlines and the typed code are switched to
            // white so they stay readable.
            int textColor = android.support.v4.content.ContextCompat.getColor(mActivity, R.color.white);

            Utility.setInputTextLayoutColor(emailInputLayout, textColor);
            Utility.setInputTextLayoutColor(countryCodeInputLayout, textColor);
            Utility.setInputTextLayoutColor(phoneInputLayout, textColor);
            Utility.setInputTextLayoutColor(otpInputLayout, textColor);

            infoLabel.setTextColor(textColor);
            verificationReasonText.setTextColor(textColor);
            otpEditText.setTextColor(textColor);

            if (sliderImage != null && !sliderImage.isEmpty()) {
                ImageView imageView = rootView.findViewById(R.id.otp_bg);
                imageView.setVisibility(View.VISIBLE);
                // A dark translucent filter is laid over the image before Glide loads it; the
                // image is cached on disk in both original and resized forms.
                imageView.setColorFilter(android.support.v4.content.ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
                com.bumptech.glide.Glide
                        .with(this)
                        .load(sliderImage)
                        .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                        .into(imageView);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clears focus first so any pending edit in the code field ends before the click is
        // handled.
        otpEditText.clearFocus();
        switch (v.getId()) {
            case R.id.otp_btn_verify:
                // UPDATE_KEY and the two post-login actions change the account's contact and go to
                // the account-key endpoint. Every other action only verifies the code.
                if (action == OTPAction.UPDATE_KEY || action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA || action == OTPAction.VERIFY_POST_LOGIN) {
                    updateAccountKey();
                } else {
                    verifyOtp();
                }
                break;
            case R.id.otp_btn_send:
                // The send runs only if validateInput passes. On success the screen switches from
                // "enter contact" to "enter code": the send button hides, the code field and
                // verify button show, and the identifier fields lock so the code matches the
                // contact it was sent to.
                if (validateInput()) {
                    requestOtp(new ResultCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            sendOtpButton.setVisibility(View.GONE);
                            verifyButton.setVisibility(View.VISIBLE);
                            otpEditText.setVisibility(View.VISIBLE);
                            countryCodeEditText.setEnabled(false);
                            phoneEditText.setEnabled(false);
                            emailEditText.setEnabled(false);
                        }

                        @Override
                        public void onFailure(Object response) {

                        }
                    }, false);
                }
                break;
            case R.id.rlOtpClear:
                otpEditText.setText("");
                break;
            case R.id.rlOtpRetryWithMessage:
                // A null callback means only the shared success and failure handling inside
                // requestOtp runs.
                requestOtp(null, false);
                break;
            case R.id.rlOtpRetryWithCall:
                requestOtp(null, true);
                break;
            case R.id.skip_profile: {
                UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
            }
            break;
            // The last three ids exist only in the login layout. The one listener serves both
            // layouts, so the ids of both share this switch.
            case R.id.tvOTPViaCall:
                requestLoginOtp(true);
                break;
            case R.id.tvOTPResend:
                requestLoginOtp(false);
                break;
            case R.id.btVerify:
                verifyLoginOtp();
                break;
        }
    }

    /**
     * Checks the watcher-held values, not the field text. Each failing check sets an error on its
     * input layout and returns false at once, so only the first error is shown.
     */
    private boolean validateInput() {
        if (verificationType == 1) {

            // A country code that fails the check gets both an inline error and a toast. A valid
            // one clears any earlier error.
            if (!Utility.isValidCountryCode(countryCode)) {
                countryCodeInputLayout.setErrorEnabled(true);
                countryCodeInputLayout.setError(getString(R.string.error_msg_invalid_country_code_short));
                ToastUtils.showShortToast(mActivity, R.string.error_msg_invalid_country_code);
                return false;
            } else {
                countryCodeInputLayout.setError("");
                countryCodeInputLayout.setErrorEnabled(false);
            }

            // The phone number is checked only when the app settings use phone identity.
            if (mActivity.getMobAppSettings().isPhone() && !(mActivity.getUserController().isValidPhone(mobile, mActivity))) {
                // A number that starts with '0' gets its own message, for example "0987…". The
                // isEmpty test comes first so indexing an empty string cannot throw.
                if (!TextUtils.isEmpty(mobile) && mobile.toCharArray()[0] == '0') {
                    phoneInputLayout.setError(getString(R.string.error_msg_invalid_phone_zero));
                } else {
                    phoneInputLayout.setError(getString(R.string.error_msg_invalid_phone));
                }
                return false;
            }
        } else if (verificationType == 2) {
            if (!(mActivity.getUserController().isValidEmail(email, mActivity))) {
                emailInputLayout.setError(getString(R.string.error_msg_invalid_email));
                return false;
            } else emailInputLayout.setErrorEnabled(false);

        }
        // Any other verification type passes without checks.
        return true;
    }

    //Setup observers for events
    @Override
    public void addObservers() {
        // The login layout has only the verify, resend and call views. It also registers this
        // fragment with SMSListener for incoming codes, then returns before the verification-route
        // views are touched.
        if (signUpData != null) {
            verifyButton.setOnClickListener(this);
            resendView.setOnClickListener(this);
            viaCallView.setOnClickListener(this);
            SMSListener.bindListener(OTPVerificationFragment.this);
            return;
        }
        verifyButton.setOnClickListener(this);
        sendOtpButton.setOnClickListener(this);
        skipProfileView.setOnClickListener(this);
        clearOtpView.setOnClickListener(this);
        retryWithMessageView.setOnClickListener(this);
        retryWithCallView.setOnClickListener(this);

        // The watchers copy each edit into email, countryCode and mobile, which validateInput and
        // the request builders read.
        emailEditText.addTextChangedListener(emailWatcher);

        countryCodeEditText.addTextChangedListener(countryCodeWatcher);
        phoneEditText.addTextChangedListener(phoneWatcher);

    }

    /**
     * Remove observers for events
     */
    @Override
    public void removeObservers() {
        // Must mirror addObservers route for route, because the verification-route views are never
        // found when the login layout is in use.
        if (signUpData != null) {
            verifyButton.setOnClickListener(null);
            resendView.setOnClickListener(null);
            viaCallView.setOnClickListener(null);
            return;
        }
        verifyButton.setOnClickListener(null);
        sendOtpButton.setOnClickListener(null);
        emailEditText.removeTextChangedListener(emailWatcher);

        countryCodeEditText.removeTextChangedListener(countryCodeWatcher);
        phoneEditText.removeTextChangedListener(phoneWatcher);

        skipProfileView.setOnClickListener(null);
    }

    /**
     * Sends the typed code for the contact being verified. The fan id, device id and app id
     * identify the user and the device.
     */
    private void verifyOtp() {
        if (Utility.isOnline(mActivity)) {
            otp = otpEditText.getText().toString();
            // Exactly 4 characters after trimming are required; "123" is rejected with a snackbar
            // and no request is sent.
            if (otp == null || otp.trim().length() != 4) {
                SnackbarUtils.showLong(rootView, getString(R.string.error_msg_invalid_otp));
                return;
            }
            ApiRequest request = new ApiRequest();
            request.addHeader("fan_id", fanId);
            request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addHeader("mobapp_id", app.getMobileAppId());
            // The code goes under "email_otp" for type 2 or "mobile_otp" for type 1, so the server
            // knows which contact it proves.
            if (verificationType == 2) {
                request.addHeader("email_otp", otp);
            } else if (verificationType == 1) {
                request.addHeader("mobile_otp", otp);
            }
            // The call cannot be cancelled by the user once started.
            request.setCancelable(false);

            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    AppLogger.info(LOG_TAG, "onSuccess: " + response);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The reply's result carries the message to show and a "fan_data" object,
                    // which is mapped onto FanModel.
                    ResponseObjectData response1 = gson.fromJson((String) response, ResponseObjectData.class);
                    String status = response1.getResult().getMessage();
                    FanModel fanModel = gson.fromJson(response1.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    SnackbarUtils.showLong(rootView, status);

                    // Password reset does not save the fan data returned here; the other actions
                    // store it before routing.
                    if (action != OTPAction.FORGOT_PASSWORD && fanModel != null)
                        UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                    handleFanResult(fanModel);
                }

                @Override
                public void onFailure(Object response) {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // The server's message is shown if the body parses; otherwise the raw
                        // response string is shown.
                        ResponseObjectData response1 = gson.fromJson((String) response, ResponseObjectData.class);
                        String status = response1.getResult().getMessage();
                        SnackbarUtils.showLong(rootView, status);
                    } catch (Exception e) {
                        SnackbarUtils.showLong(rootView, (String) response);
                    }
                }
            }, "https://backend.example/v2/fans/verify_mobile_email.json", request, true);
        } else {
            SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Submits the code together with the new contact so the server updates the account after
     * verifying it. The "verify" header is set to "1".
     */
    private void updateAccountKey() {
        if (Utility.isOnline(mActivity)) {
            otp = otpEditText.getText().toString();
            if (otp == null || otp.trim().length() != 4) {
                SnackbarUtils.showLong(rootView, getString(R.string.error_msg_invalid_otp));
                return;
            }

            ApiRequest request = new ApiRequest();
            request.addHeader("fan_id", fanId);
            request.addHeader("verify", "1");
            request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addHeader("mobapp_id", app.getMobileAppId());
            // Email is added only when not empty. For phone, the code, number and country code are
            // all sent only when a mobile number is present, so an empty number sends no code
            // header.
            if (verificationType == 2) {
                request.addHeader("email_otp", otp);
                if (!TextUtils.isEmpty(email))
                    request.addHeader("email", email);
            } else if (verificationType == 1) {

                if (!TextUtils.isEmpty(mobile)) {
                    request.addHeader("mobile_otp", otp);
                    request.addHeader("mobile_no", mobile);
                    request.addHeader("countrycode", countryCode);
                }
            }

            request.setCancelable(false);

            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    AppLogger.info(LOG_TAG, "onSuccess: " + response);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    ResponseObjectData response1 = gson.fromJson((String) response, ResponseObjectData.class);
                    String status = response1.getResult().getMessage();
                    FanModel fanModel = gson.fromJson(response1.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    SnackbarUtils.showLong(rootView, status);

                    // The returned fan data is saved whenever it is present, then handleFanResult
                    // opens the next screen for the action.
                    if (fanModel != null) UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                    handleFanResult(fanModel);
                }

                @Override
                public void onFailure(Object response) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();

                    try {
                        ResponseObjectData response1 = gson.fromJson((String) response, ResponseObjectData.class);
                        String status = response1.getResult().getMessage();
                        // Status 403 is broadcast locally as a session expiry, leaving the
                        // reaction to any receiver of that action. Any other status shows the
                        // server's message.
                        if (response1 != null && response1.getResult().getStatus() == 403) {
                            Intent intent = new Intent();
                            intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                            android.support.v4.content.LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        } else {

                            SnackbarUtils.showLong(rootView, status);
                        }
                    } catch (Exception e) {
                        // A body that cannot be parsed is only logged, and no message is shown to
                        // the user.
                        AppLogger.error(LOG_TAG, "onFailure: " + e);
                    }


                }
            }, "https://backend.example/v2/fans/account_key_update.json", request, true);
        } else {
            SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Sends, or resends, a code by text or by voice through OTPHelper. The caller's callback, if
     * any, runs after the shared handling here. Actions not listed in the switch send nothing.
     */
    private void requestOtp(final ResultCallback callback, boolean viaCall) {
        switch (action) {
            case SIGNUP:
            case FORGOT_PASSWORD:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
            case VERIFY_POST_LOGIN:
            case UPDATE_KEY:
                OTPHelper.OTPRequestDataModel requestDataModel = new OTPHelper.OTPRequestDataModel(action);
                requestDataModel.signupData = signupData;
                // Contact fields are copied only when not empty, so a type-2 request never carries
                // a blank mobile number.
                if (!TextUtils.isEmpty(mobile)) {
                    requestDataModel.countryCode = countryCode;
                    requestDataModel.mobile = mobile;
                }
                if (!TextUtils.isEmpty(email)) {
                    requestDataModel.email = email;
                }
                requestDataModel.verifcationType = verificationType;
                requestDataModel.fanID = fanId;
                requestDataModel.activity = mActivity;
                requestDataModel.callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();

                        ResponseObjectData response1 = gson.fromJson((String) response, ResponseObjectData.class);
                        String status = response1.getResult().getMessage();

                        SnackbarUtils.showLong(rootView, status);
                        // Every successful send restarts the 20-second wait. The overlay text is
                        // set at once, so it reads "Retry in 20" before the first tick.
                        countdown = 20;
                        resendOverlayText.setText(String.format("Retry in %d \n seconds", countdown));
                        resendOverlay.setVisibility(View.VISIBLE);

                        // Showing the resend options and the clear button also reveals them on the
                        // post-login flow, where setupViews hid them until a code existed.
                        resendMethodsView.setVisibility(View.VISIBLE);
                        clearOtpView.setVisibility(View.VISIBLE);

                        startCountdown();
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Object response) {
                        try {
                            com.google.gson.Gson gson = new com.google.gson.Gson();

                            ResponseObjectData response1 = gson.fromJson((String) response, ResponseObjectData.class);
                            String status = response1.getResult().getMessage();

                            SnackbarUtils.showLong(rootView, status);
                            // The caller's onFailure runs only when the body parses; an
                            // unparseable body shows the raw response and stops there.
                            if (callback != null) {
                                callback.onFailure(response);
                            }
                        } catch (Exception e) {
                            SnackbarUtils.showLong(rootView, (String) response);
                        }
                    }
                };
                OTPHelper.sendOtpRequestForAction(requestDataModel, viaCall);
        }
    }

    /**
     * Picks the screen after a successful check. Sign-up and key update continue after login,
     * password reset opens the password update for the returned fan, and post-login verification
     * may first offer an account merge. LOGIN has no branch here.
     */
    private void handleFanResult(FanModel fanModel) {
        switch (action) {
            case UPDATE_KEY:
            case SIGNUP:
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;
            case FORGOT_PASSWORD:
                openUpdatePasswordScreen(fanModel);
                break;
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                if (UserController.doAllowAutoMergeAction(mActivity)) {
                    // Closes this screen before opening the merge screen, so back from the merge
                    // screen does not return to the code entry.
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, tabData, false);
                } else UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With no named fragment recorded by UserController, back just pops this fragment
        // manager's stack if it has entries. Otherwise control returns to the parent screen.
        if (SnapTextUtil.isEmpty(UserController.getInstance(mActivity).getCurrentFragmentNameInStack())) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else {
            UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
        }
    }

    /**
     * fanModel must be non-null, because its id is put in the bundle. The tab data is cloned and
     * renamed "Update Password" so this fragment's own tabData keeps its name; if cloning fails,
     * null tab data is sent.
     */
    private void openUpdatePasswordScreen(FanModel fanModel) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle();
        bundle.putString("fan_id", fanModel.getFanId());
        HomeTabData tabData = null;
        try {
            tabData = this.tabData.clone();
            tabData.setTabCustomName("Update Password");

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putBoolean("is_edit_profile", isEditProfile);
        bundle.putString("PROPERTY_FRAGMENT_NAME", UpdatePasswordFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        msg.obj = bundle;
        // The activity's handler opens the fragment named in "PROPERTY_FRAGMENT_NAME" when it
        // receives this message code.
        mActivity.handler.sendMessage(msg);
    }

    /**
     * Fills the msg_verify_id_reason string with the fan's name and the kind of contact. For
     * example, with no logged-in fan and type 1 the arguments are "User" and "phone number"; with
     * any other type the second argument is empty.
     */
    private String buildVerificationReason() {
        String reasonString, type = "";

        if (verificationType == 2) {
            type = "email address";
        } else if (verificationType == 1) {
            type = "phone number";
        }

        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);

        String fanName = "";
        // The stored name is used only while the user is logged in. A non-empty name is trimmed
        // and passed through SnapTextUtil.toCamelCase.
        if (fanModel != null && UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
            fanName = fanModel.getName().trim();
            if (!fanName.isEmpty())
                fanName = SnapTextUtil.toCamelCase(fanName);
        }
        fanName = TextUtils.isEmpty(fanName) ? "User" : fanName;
        return mActivity.getString(R.string.msg_verify_id_reason, fanName, type);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the number trimmed, so surrounding spaces never reach validation or the
            // request.
            mobile = s.toString().trim();
        }
    };

    private TextWatcher countryCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Forces one leading "+". Calling setText from inside the watcher runs the watcher
            // again, and that inner pass sees the "+" and does not set the text again, so the
            // recursion stops after one level.
            if (!countryCodeEditText.getText().toString().trim().startsWith("+")) {
                countryCodeEditText.setText("+" + countryCodeEditText.getText().toString().trim());
            }

            // Moves the cursor to the end, because setText would otherwise leave it at the start
            // while the user types.
            countryCodeEditText.setSelection(countryCodeEditText.getText().toString().trim().length());
            // Keeps only the digits for requests: typing "44" shows "+44" and stores "44".
            countryCode = s.toString().replace("+", "");
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            email = s.toString().trim();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info(LOG_TAG, "onResume: ");
        // Post-login verification with a phone or email type starts no countdown here, because no
        // code has been sent yet. Every other case resumes ticking from the current or restored
        // value.
        if ((verificationType == 2 || verificationType == 1) &&
                (action == OTPAction.VERIFY_POST_LOGIN || action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA)) {

        } else {
            startCountdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while the screen is paused; onResume starts a new Timer.
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        AppLogger.info(LOG_TAG, "startTimer: ");
        countdownTimer = new Timer();
        // Ticks once per second, starting one second after the call. Each tick is posted to the UI
        // thread through the button, so countdown and the views change only on the main thread.
        // Starting from 20, the text reads 19 after the first second and the Timer is cancelled at
        // 0, twenty seconds later.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                verifyButton.post(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;

                        if (countdown == 0) countdownTimer.cancel();
                        updateCountdownText();

                        AppLogger.info(LOG_TAG, "startTimer: " + countdown);
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * The login layout hides the resend options during the wait and shows them at zero. The
     * verification layout only removes the overlay at zero, because requestOtp already showed the
     * options.
     */
    private void updateCountdownText() {
        if (signUpData != null) {
            if (countdown > 0) {
                resendOverlayText.setText(String.format("Didn't get the OTP? Retry in %d seconds", countdown));
            } else {
                resendOverlay.setVisibility(View.GONE);
                resendMethodsView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (countdown > 0) resendOverlayText.setText(String.format("Retry in %d \n seconds", countdown));
        else resendOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The remaining seconds are written before super so they are saved with the fragment's
        // state and read back in onCreate.
        outState.putInt("BUNDLE_KEY_COUNTER", countdown);
        super.onSaveInstanceState(outState);
    }

    /* ---------------  Login route --------------*/

    /**
     * Finds the login-route views.
     */
    private void initViews() {
        infoLabel = rootView.findViewById(R.id.otp_label_info);
        infoText = rootView.findViewById(R.id.tvOTPInfo);
        otpEditText = rootView.findViewById(R.id.etOtp);
        lineView = rootView.findViewById(R.id.viewLine);
        resendView = rootView.findViewById(R.id.tvOTPResend);
        viaCallView = rootView.findViewById(R.id.tvOTPViaCall);
        // The button is looked up by the login layout's own id, which the btVerify case in onClick
        // handles.
        verifyButton = rootView.findViewById(R.id.btVerify);
        resendOverlay = rootView.findViewById(R.id.resend_overlay);
        resendOverlayText = rootView.findViewById(R.id.resend_overlay_text_label);
        resendMethodsView = rootView.findViewById(R.id.llResendMethods);

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);

        otpInputLayout = rootView.findViewById(R.id.tilOtp);
        headerLayout = rootView.findViewById(R.id.rlHeader);
    }

    /**
     * Shows the voice call option, the info text and the button label
     */
    private void setupLoginViews() {
        // The call option and its divider appear only when voice calls are enabled and the app
        // uses phone identity, because a voice call needs a phone number.
        if (appSettings.isVoiceCallEnabled() && appSettings.isPhone()) {
            viaCallView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            viaCallView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        AppLogger.info("isVoiceCallEnabled", "VoiceCallEnabled: " + appSettings.isVoiceCallEnabled());

        setupInfoText();

        // LOGIN reads "LOGIN"; every other action names the contact kind the app settings use.
        if (action == OTPAction.LOGIN)
            verifyButton.setText("LOGIN");
        else {
            if (appSettings.isPhone()) {
                verifyButton.setText("VERIFY PHONE");
            } else {
                verifyButton.setText("VERIFY EMAIL");
            }
        }
    }

    /**
     * Set the info text with the recipient and an "Edit" link
     */
    private void setupInfoText() {
        // Builds "Enter the OTP received on " followed by the contact and "Edit". For example,
        // with country code "91" the text reads "Enter the OTP received on +91-<phone> Edit", and
        // with email it reads the address instead.
        SpannableString enterOtpText = new SpannableString("Enter the OTP received on ");
        SpannableString identifierText = new SpannableString("");
        if (signUpData != null) {
            if (appSettings.isPhone()) {
                identifierText = new SpannableString("+" + signUpData.countryCode + "-" + signUpData.phone + " ");
            } else {
                identifierText = new SpannableString(signUpData.email + " ");
            }
        }
        SpannableString editText = new SpannableString("Edit");

        SpannableString spannableString = new SpannableString(enterOtpText.toString() + identifierText + editText);

        ClickableSpan fancyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping "Edit" goes back to the previous screen, where the contact can be
                // changed.
                mActivity.onBackPressed();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(mActivity.getAccentColor2());
            }
        };

        // Span offsets come from the pieces' lengths: the opening text is 26 characters, so the
        // contact is coloured from 26 up to 26 plus its length, and the clickable span covers the
        // rest, which is "Edit".
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), enterOtpText.length(), enterOtpText.length() + identifierText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(fancyClickableSpan, enterOtpText.length() + identifierText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Apply Theme to the login-route view
     */
    private void applyLoginTheme() {
        // Like applyTheme, the casts need shape drawables as backgrounds on the button and the
        // code input layout. The code box is drawn as a transparent fill with an accent-coloured
        // border.
        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());
        ((GradientDrawable) verifyButton.getBackground()).setColor(mActivity.getAccentColor2());
        ((GradientDrawable) verifyButton.getBackground()).setStroke(2, mActivity.getAccentColor2());
        verifyButton.setTextColor(mActivity.getAccentTextColor2());
        ((GradientDrawable) otpInputLayout.getBackground()).setColor(ContextCompat.getColor(mActivity, R.color.transparent));
        ((GradientDrawable) otpInputLayout.getBackground()).setStroke(2, mActivity.getAccentColor2());

        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        galneVelDatabase.open();

        String backgroundImage = galneVelDatabase.getTableSections().getTabBgImage(tabData.get_id());

        // Uses the same rule as applyTheme: feature id "29" with a stored background image turns
        // the label and the typed code white over a darkened image.
        boolean isLoginAndBackgroundImageForTab = tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) &&
                !SnapTextUtil.isEmpty(backgroundImage);
        if (isLoginAndBackgroundImageForTab) {
            infoLabel.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            otpEditText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            if (backgroundImage != null && !backgroundImage.isEmpty()) {
                ImageView otpBackground = rootView.findViewById(R.id.otp_bg);
                otpBackground.setVisibility(View.VISIBLE);
                otpBackground.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
                Glide.with(this)
                        .load(backgroundImage)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(otpBackground);
            }

        }
    }

    /**
     * Verifies the code of the login route against its transaction id.
     */
    private void verifyLoginOtp() {

        // Submits the code against the transaction id saved when the code was sent. "action" maps
        // LOGIN to signin, SIGNUP to signup and FORGOT_PASSWORD to forgot_pwd; other actions send
        // no action header.
        if (Utility.isOnline(mActivity)) {
            otp = otpEditText.getText().toString();
            if (otp.trim().length() == 4) {
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                apiRequest.addHeader("mobapp_id", app.getMobileAppId());
                apiRequest.addHeader("request_via", signUpData.requestVia);
                apiRequest.addHeader("txn_id", signUpData.txnID);
                apiRequest.addHeader("otp", otp);
                apiRequest.addHeader("deviceType", "2");
                if (action == OTPAction.LOGIN)
                    apiRequest.addHeader("action", "signin");
                else if (action == OTPAction.SIGNUP) {
                    apiRequest.addHeader("action", "signup");
                } else if (action == OTPAction.FORGOT_PASSWORD) {
                    apiRequest.addHeader("action", "forgot_pwd");
                }
                // Every request_via value other than "3" and "4" also sends names, photo and
                // social credentials. The Twitter secret is added only for "2". Then either phone
                // and country code or email is sent, chosen by the app settings.
                if (!(signUpData.requestVia.equals("3")) && !(signUpData.requestVia.equals("4")))
                {
                    apiRequest.addHeader("firstName", signUpData.firstName);
                    apiRequest.addHeader("lastName", signUpData.lastName);
                    apiRequest.addHeader("photo", signUpData.userPhoto);
                    apiRequest.addHeader("social_id", signUpData.socialID);
                    apiRequest.addHeader("social_auth", signUpData.socialAuth);
                    if (signUpData.requestVia.equals("2")) {
                        apiRequest.addHeader("twitter_secret", signUpData.twitterSecret);
                    }
                    if (appSettings.isPhone()) {
                        apiRequest.addHeader("mobile_no", signUpData.phone);
                        apiRequest.addHeader("countrycode", signUpData.countryCode);
                    } else {
                        apiRequest.addHeader("email", signUpData.email);
                    }
                }


                // Unlike the verification route's calls, this call can be cancelled.
                apiRequest.setCancelable(true);
                BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Gson gson = new Gson();
                        // A successful reply is mapped onto PojoVerifyOTP; its message and data
                        // decide the next screen.
                        PojoVerifyOTP verifyOTP = gson.fromJson((String) result, PojoVerifyOTP.class);
                        String message = verifyOTP.result.message;
                        DataVerifyOTP dataLogin = verifyOTP.result.dataVerifyOTP;
                        handleVerifyResponse(message, dataLogin);
                    }

                    @Override
                    public void onFailure(Object response) {
                        try {
                            // A rejected code is cleared from the field so the user can type a new
                            // one.
                            otpEditText.setText("");
                            ResponseObjectData responseObject;
                            Gson gson = new Gson();
                            responseObject = gson.fromJson((String) response, ResponseObjectData.class);
                            String errorMessage = responseObject.getResult().getMessage();
                            showLong(rootView, errorMessage);
                        } catch (Exception e) {
                            showLong(rootView, (String) response);
                        }

                    }
                }, "https://backend.example/v3/fans/verify_otp.json", apiRequest, true);

            } else {
                showLong(rootView, getString(R.string.error_msg_invalid_otp));
            }

        } else {
            showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Routes on the action and on how the user signed in. Password reset goes straight to the
     * password update. request_via "1", "2" or "6" saves the fan if present and shows the message
     * in a dialog. signup_status 0 sends the user to complete the profile. Any other reply saves
     * the fan, which must then be non-null, and shows a snackbar.
     */
    private void handleVerifyResponse(String message, DataVerifyOTP dataLogin) {
        FanModel fanModel = dataLogin.fanModel;
        if (action == OTPAction.FORGOT_PASSWORD) {
            showLong(rootView, message);
            openNextFragment();
        } else if (signUpData.requestVia.equals("1") || signUpData.requestVia.equals("2")
                || signUpData.requestVia.equals("6")) {
            // Drops any stored referral code before the returned fan data is saved.
            app.getAppPreferences().edit().remove("referral_code").apply();
            if (fanModel != null)
            {
                UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                app.setFanId(fanModel.getFanId());
            }


            if (UserController.doAllowAutoMergeAction(mActivity)) {
                // As in handleFanResult, this screen is closed first so the merge screen does not
                // sit on top of the code entry.
                mActivity.onBackPressed();
                UserController.openMergeAccount(mActivity,
                        tabData, false);
                } else {
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
            }
            showMessageDialog(message);
        } else if (dataLogin.signup_status != null && dataLogin.signup_status == 0) {
            openProfileScreen();

            showLong(rootView, message);
        } else {
            UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
            app.setFanId(fanModel.getFanId());

            if (UserController.doAllowAutoMergeAction(mActivity)) {
                mActivity.onBackPressed();
                UserController.openMergeAccount(mActivity,
                        tabData, false);
            } else {
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
            }
            showLong(rootView, message);
        }

    }

    /**
     * Builds a dialog with the server's message and a single "Ok" label; both button callbacks add
     * no action of their own.
     */
    private void showMessageDialog(String message) {

        DialogWithImageAndText mDialog = new DialogWithImageAndText(mActivity, message, "",
                "Ok",
                "",
                new DialogWithImageAndText.OnButtonClickListener() {

                    @Override
                    public void onOkayButtonClicked() {

                    }

                    @Override
                    public void onCancelButtonClicked() {

                    }
                });

    }

    private void openProfileScreen() {
        Message msg = new Message();
        // 2002 is the message code that mActivity.handler handles as a navigation command, the
        // same value openNextFragment uses.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        HomeTabData dataCopy = null;
        try {
            // The copy is renamed "PROFILE" without touching this fragment's tabData. If clone
            // throws, a null tab data is sent.
            dataCopy = tabData.clone();
            dataCopy.setTabCustomName("PROFILE");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The sign-up data goes on to the profile form under "data", so the form receives what was
        // gathered before the code step.
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder().setHomeTabData(dataCopy)
                .setPropertyFragmentName(SignUpDetailsFragment.class.getName())
                .putParcelable("data", signUpData);
        msg.obj = uiCommandBuilder.getBundle();
        mActivity.handler.sendMessage(msg);
    }

    /**
     * Asks for the login-route code again, by call or by message, for the same transaction.
     */
    private void requestLoginOtp(boolean viaCall) {
        if (Utility.isOnline(mActivity)) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            apiRequest.addHeader("mobapp_id", app.getMobileAppId());
            // Resends for the same transaction id, so the code the user then types is still
            // checked against signUpData.txnID. "retrytype" is "voice" for a call and "text"
            // otherwise.
            apiRequest.addHeader("txn_id", signUpData.txnID);
            apiRequest.addHeader("retrytype", viaCall ? "voice" : "text");
            if (appSettings.isPhone()) {
                apiRequest.addHeader("mobile_no", signUpData.phone);
                apiRequest.addHeader("countrycode", signUpData.countryCode);
            } else {
                apiRequest.addHeader("email", signUpData.email);
            }

            // Only LOGIN and SIGNUP send an action header here; a password-reset resend sends
            // none.
            if (action == OTPAction.LOGIN)
                apiRequest.addHeader("action", "signin");
            else if(action== OTPAction.SIGNUP) {
                apiRequest.addHeader("action", "signup");
            }
            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    Gson gson = new Gson();
                    PojoVerifyOTP verifyOTP = gson.fromJson((String) result, PojoVerifyOTP.class);
                    String message = verifyOTP.result.message;
                    showLong(rootView, message);
                    // Restarts the 20-second wait and hides the resend options until
                    // updateCountdownText shows them again at zero.
                    countdown = 20;
                    resendOverlayText.setText(String.format("Didn't get the OTP? Retry in %d seconds", countdown));
                    resendOverlay.setVisibility(View.VISIBLE);
                    resendMethodsView.setVisibility(View.GONE);
                    startCountdown();
                }

                @Override
                public void onFailure(Object response) {
                    try {
                        ResponseObjectData responseObject;
                        Gson gson = new Gson();
                        responseObject = gson.fromJson((String) response, ResponseObjectData.class);
                        String errorMessage = responseObject.getResult().getMessage();
                        showLong(rootView, errorMessage);

                    } catch (Exception e) {
                        showLong(rootView, (String) response);
                    }

                }
            }, "https://backend.example/v3/fans/retry_otp.json", apiRequest, true);
        } else {
            showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Opens the password update of the forgot-password login route.
     */
    private void openNextFragment() {
        // Unlike the password update opened by openUpdatePasswordScreen, this one hides the top
        // bar, keeps the tab's name on the cloned tab data, and passes the sign-up data on instead
        // of a fan id. If cloning fails, null tab data is sent.
        Message msg = new Message();
        HomeTabData homeTabDataCopy = null;
        try {
            homeTabDataCopy = tabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        uiCommandBuilder.hideTopBar();
        uiCommandBuilder.putString("PROPERTY_FRAGMENT_NAME", UpdatePasswordFragment.class.getName());
        uiCommandBuilder.putParcelable("HOME_TAB_DATA", homeTabDataCopy);
        uiCommandBuilder.putParcelable("data", signUpData);
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = uiCommandBuilder.getBundle();
        mActivity.handler.sendMessage(msg);
    }

    @Override
    public void onOTPReceived(String otp) {
        // Logs only that a code arrived, not its value, and does not fill the code field.
        AppLogger.error("OTP:", "OTP received");
    }

    public TextWatcher otpTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {

            // Hides the keyboard once 4 characters are typed, the length verifyLoginOtp accepts.
            if (seq.length() == 4) {

                Utility.hideKeyBoard(mActivity);

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
