package com.galnevel.user.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.verifyOTP.DataVerifyOTP;
import com.galnevel.user.helper.verifyOTP.PojoVerifyOTP;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.otphelper.OTPListener;
import com.galnevel.utilities.otphelper.SMSListener;

import java.util.Timer;
import java.util.TimerTask;

import static com.galnevel.core.util.SnackbarUtils.showLong;

/**
 * Screen where the user types the 4-digit code sent by SMS, email or voice call and submits it; it
 * also runs a resend countdown and routes to the next screen by action and login route.
 */
public class OtpVerificationFragment extends TopBarScreen implements View.OnClickListener, OTPListener {
    /**
     * Fragment tag string, also used as the log tag in onResume and the countdown.
     */
    public static final String TAG = "com.galnevel.user.a.i";
    private TextView otpLabel, infoText, resendView, viaCallView, resendOverlayText;
    private  AppCompatEditText otpEditText;
    private View resendOverlay;
    private View resendMethodsLayout;
    private View lineView;
    private Timer countdownTimer;
    private HomeTabData homeTabData;
    /**
     * Overwritten with the typed text on every verify attempt; the initial value is never sent.
     */
    private String otpValue = "****";
    private UserSignUpData signUpData;
    private AppCompatButton verifyButton;
    private OTPAction otpAction;
    private TextInputLayout otpInputLayout;
    private MobAppSettingDataModel appSettings;
    private RelativeLayout headerLayout;
    /**
     * Nothing in this class ever changes this from -1, so the first half of the onResume condition
     * is always true and the countdown always restarts on resume.
     */
    private int resumeState = -1;
    /**
     * Seconds left before the resend options appear; kept across recreation through
     * "BUNDLE_KEY_COUNTER".
     */
    private int countdownSeconds = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the countdown so a rotation doesn't restart it at 20; the same key is
            // written in onSaveInstanceState.
            countdownSeconds = savedInstanceState.getInt("BUNDLE_KEY_COUNTER", 20);
        }
        Bundle argumentBundle = getArguments();

        if ((argumentBundle != null)) {
            homeTabData = argumentBundle.getParcelable("HOME_TAB_DATA");
            signUpData = argumentBundle.getParcelable("data");
            // The action travels as its ordinal, so reordering OTPAction constants changes what
            // old arguments mean. A missing key reads as 0 and picks the first constant.
            int otpActionPos = argumentBundle.getInt("KEY_OTP_ACTION");
            otpAction = OTPAction.values()[otpActionPos];
        }

        // Resizes the window when the keyboard opens, so the input and verify button stay
        // reachable.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        appSettings = mActivity.getAppSettings();

        // Back presses are handled by this fragment's onBackPressed, not the default.
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found, then filled with text, then themed; applyTheme also
        // needs homeTabData set in onCreate.
        rootView = inflater.inflate(R.layout.frag_user_otp_verification, container, false);
        initViews();
        setupViews();
        applyTheme();
        return rootView;
    }


    /**
     * Initialize the Views
     */

    private void initViews() {
        otpLabel = rootView.findViewById(R.id.otp_label_info);
        infoText = rootView.findViewById(R.id.tvOTPInfo);
        otpEditText = rootView.findViewById(R.id.etOtp);
        lineView = rootView.findViewById(R.id.viewLine);
        resendView = rootView.findViewById(R.id.tvOTPResend);
        viaCallView = rootView.findViewById(R.id.tvOTPViaCall);
        verifyButton = rootView.findViewById(R.id.btVerify);
        resendOverlay = rootView.findViewById(R.id.resend_overlay);
        resendOverlayText = rootView.findViewById(R.id.resend_overlay_text_label);
        resendMethodsLayout = rootView.findViewById(R.id.llResendMethods);

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard; the system may not show it.
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);

        otpInputLayout = rootView.findViewById(R.id.tilOtp);
        headerLayout = rootView.findViewById(R.id.rlHeader);
    }

    /**
     * Shows the voice call option, the info text and the button label
     */

    private void setupViews() {
        // The voice call option appears only when voice calls are enabled and the app uses phone
        // numbers; the divider line follows it.
        if (appSettings.isVoiceCallEnabled() && appSettings.isPhone()) {
            viaCallView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            viaCallView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        AppLogger.info("isVoiceCallEnabled", "VoiceCallEnabled: " + appSettings.isVoiceCallEnabled());

        setupInfoText();

        // LOGIN gets its own label; every other action gets a verify label that matches phone or
        // email mode.
        if (otpAction == OTPAction.LOGIN)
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
        SpannableString enterOtpText = new SpannableString("Enter the OTP received on ");
        // Without sign-up data the recipient part is empty and the text runs straight into "Edit".
        SpannableString identifierText = new SpannableString("");
        if (signUpData != null) {
            if (appSettings.isPhone()) {
                // Shows the number as "+<code>-<number> ", for example country code 91 and phone
                // 9876543210 give "+91-9876543210 ".
                identifierText = new SpannableString("+" + signUpData.countryCode + "-" + signUpData.phone + " ");
            } else {
                identifierText = new SpannableString(signUpData.email + " ");
            }
        }
        SpannableString editText = new SpannableString("Edit");

        SpannableString spannableString = new SpannableString(enterOtpText.toString() + identifierText + editText);

        // "Edit" leads back to the previous screen, where the phone number or email was typed.
        ClickableSpan fancyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(mActivity.getAccentColor());
            }
        };

        // Span positions: with a 26-char prompt and a 15-char recipient, black covers 26..41 and
        // the link covers 41 to the end, which holds "Edit".
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), enterOtpText.length(), enterOtpText.length() + identifierText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(fancyClickableSpan, enterOtpText.length() + identifierText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpan do nothing.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Apply Theme to the view
     */
    private void applyTheme() {
        // Takes for granted that the button and input backgrounds are GradientDrawable shapes; any
        // other drawable type throws ClassCastException.
        headerLayout.setBackgroundColor(mActivity.getHeaderColor());
        ((GradientDrawable) verifyButton.getBackground()).setColor(mActivity.getAccentColor());
        ((GradientDrawable) verifyButton.getBackground()).setStroke(2, mActivity.getAccentColor());
        verifyButton.setTextColor(mActivity.getButtonTextColor());
        ((GradientDrawable) otpInputLayout.getBackground()).setColor(ContextCompat.getColor(mActivity, R.color.transparent));
        ((GradientDrawable) otpInputLayout.getBackground()).setStroke(2, mActivity.getAccentColor());

        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        // The database must be opened before tables are read.
        galneVelDatabase.open();

        String backgroundImage = galneVelDatabase.getTableSections().getBackgroundImage(homeTabData.get_id());

        // White text and a darkened image are used only when feature id 29 has a non-empty
        // background image for this tab.
        boolean isLoginAndBackgroundImageForTab = homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) &&
                !SnapTextUtil.isEmpty(backgroundImage);
        if (isLoginAndBackgroundImageForTab) {
            otpLabel.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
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

    @Override
    public void onClick(View v) {
        // Removes focus from the code field before any action runs.
        otpEditText.clearFocus();
        switch (v.getId()) {
            case R.id.tvOTPViaCall:
                requestOtp(true);
                break;
            case R.id.tvOTPResend:
                requestOtp(false);
                break;
            case R.id.btVerify:
                verifyOtp();
                break;
            case R.id.skip_profile:
                 // skip_profile never gets this listener in addObservers, so this case runs only
                 // if some other code attaches it.
                 UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
                break;
        }
    }

    /**
     * Verify Otp
     */
    private void verifyOtp() {

        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();
            // Only exactly 4 characters after trimming are accepted; anything else shows the
            // invalid-OTP message and makes no network call.
            if (otpValue.trim().length() == 4) {
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                apiRequest.addHeader("mobapp_id", app.getMobAppId());
                apiRequest.addHeader("request_via", signUpData.requestVia);
                apiRequest.addHeader("txn_id", signUpData.txnID);
                apiRequest.addHeader("otp", otpValue);
                apiRequest.addHeader("deviceType", "2");
                // FORGOT_PASSWORD maps to "forgot_pwd" here; any other action sends no "action"
                // header.
                if (otpAction == OTPAction.LOGIN)
                    apiRequest.addHeader("action", "signin");
                else if (otpAction == OTPAction.SIGNUP) {
                    apiRequest.addHeader("action", "signup");
                } else if (otpAction == OTPAction.FORGOT_PASSWORD) {
                    apiRequest.addHeader("action", "forgot_pwd");
                }
                // Profile and social fields are left out when requestVia is "3" or "4".
                // "twitter_secret" is added only for "2".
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


                apiRequest.setCancelable(true);
                BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Gson gson = new Gson();
                        // The body is read as a JSON string; verifyOTP.result and its fields must
                        // be present, or an exception is thrown.
                        PojoVerifyOTP verifyOTP = gson.fromJson((String) result, PojoVerifyOTP.class);
                        String message = verifyOTP.result.message;
                        DataVerifyOTP dataLogin = verifyOTP.result.dataVerifyOTP;
                        handleVerifyResponse(message, dataLogin);
                    }

                    @Override
                    public void onFailure(Object response) {
                        try {
                            // A failed attempt clears the field so the user types the code again.
                            otpEditText.setText("");
                            ResponseObjectData responseObject;
                            Gson gson = new Gson();
                            responseObject = gson.fromJson((String) response, ResponseObjectData.class);
                            String errorMessage = responseObject.getResult().getMessage();
                            showLong(rootView, errorMessage);
                        } catch (Exception e) {
                            // When the body isn't the expected JSON error shape, the raw response
                            // is shown instead.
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
     * Routing: FORGOT_PASSWORD goes to the password update. Routes "1", "2" and "6" save the fan
     * if one is returned, clear the referral code, then merge or continue. signup_status 0 opens
     * the profile form. Any other case saves the fan, which must be non-null here.
     */
    private void handleVerifyResponse(String message, DataVerifyOTP dataLogin) {
        FanModel fanModel = dataLogin.fanModel;
        if (otpAction == OTPAction.FORGOT_PASSWORD) {
            showLong(rootView, message);
            openNextFragment();
        } else if (signUpData.requestVia.equals("1") || signUpData.requestVia.equals("2")
                || signUpData.requestVia.equals("6")) {
            // The stored referral code is dropped on these routes whether or not a fan was
            // returned.
            app.getPreferences().edit().remove("referral_code").apply();
            if (fanModel != null)
            {
                UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                app.setFanId(fanModel.getFanId());
            }


            // onBackPressed runs first and leaves this screen, then the merge screen opens.
            if (UserController.doAllowAutoMergeAction(mActivity)) {
                mActivity.onBackPressed();
                UserController.openMergeAccount(mActivity,
                        homeTabData, false);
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
                        homeTabData, false);
            } else {
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
            }
            showLong(rootView, message);
        }

    }

    private void showMessageDialog(String message) {

        // An info dialog with a single "Ok" button; both button callbacks do nothing.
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
        // 2002 is the message code that mActivity.uiHandler handles as a navigation command, the
        // same value openNextFragment uses.
        msg.arg1 = 2002;
        HomeTabData dataCopy = null;
        try {
            // The copy is renamed "PROFILE" without touching this fragment's homeTabData. If clone
            // throws, a null tab data is sent.
            dataCopy = homeTabData.clone();
            dataCopy.setTabCustomName("PROFILE");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder().setHomeTabData(dataCopy)
                .setPropertyFragmentName(SignUpDetailsFragment.class.getName())
                .putParcelable("data", signUpData);
        msg.obj = uiCommandBuilder.getBundle();
        mActivity.uiHandler.sendMessage(msg);
    }


    @Override
    public void addObservers() {
        verifyButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        viaCallView.setOnClickListener(this);
        // Registers this screen to receive SMS codes. removeObservers doesn't unbind it.
        SMSListener.bindListener(OtpVerificationFragment.this);
    }

    @Override
    public void removeObservers() {
        verifyButton.setOnClickListener(null);
        resendView.setOnClickListener(null);
        viaCallView.setOnClickListener(null);
    }

    private void requestOtp(boolean viaCall) {
        if (Utility.isOnline(mActivity)) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            apiRequest.addHeader("mobapp_id", app.getMobAppId());
            apiRequest.addHeader("txn_id", signUpData.txnID);
            // "voice" asks for the code by call, "text" asks for it by message. FORGOT_PASSWORD
            // sends no "action" header here.
            apiRequest.addHeader("retrytype", viaCall ? "voice" : "text");
            if (appSettings.isPhone()) {
                apiRequest.addHeader("mobile_no", signUpData.phone);
                apiRequest.addHeader("countrycode", signUpData.countryCode);
            } else {
                apiRequest.addHeader("email", signUpData.email);
            }

            if (otpAction == OTPAction.LOGIN)
                apiRequest.addHeader("action", "signin");
            else if(otpAction== OTPAction.SIGNUP) {
                apiRequest.addHeader("action", "signup");
            }
            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    Gson gson = new Gson();
                    PojoVerifyOTP verifyOTP = gson.fromJson((String) result, PojoVerifyOTP.class);
                    String message = verifyOTP.result.message;
                    showLong(rootView, message);
                    // A successful resend resets the timer to 20 seconds and hides the resend
                    // options until it runs out.
                    countdownSeconds = 20;
                    resendOverlayText.setText(String.format("Didn't get the OTP? Retry in %d seconds", countdownSeconds));
                    resendOverlay.setVisibility(View.VISIBLE);
                    resendMethodsLayout.setVisibility(View.GONE);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With no named fragment in the controller's stack, the fragment back stack is popped by
        // one. Otherwise control returns to the parent screen.
        if (SnapTextUtil.isEmpty(UserController.getInstance(mActivity).getCurrentFragmentNameInStack())) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().d();
            }
        } else {
            UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
        }
    }

    /**
     * Open Next Fragment
     */
    private void openNextFragment() {
        Message msg = new Message();
        HomeTabData homeTabDataCopy = null;
        try {
            homeTabDataCopy = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        uiCommandBuilder.hideTopBar();
        uiCommandBuilder.putString("PROPERTY_FRAGMENT_NAME", UpdatePasswordFragment.class.getName());
        uiCommandBuilder.putParcelable("HOME_TAB_DATA", homeTabDataCopy);
        uiCommandBuilder.putParcelable("data", signUpData);
        msg.arg1 = 2002;
        msg.obj = uiCommandBuilder.getBundle();
        mActivity.uiHandler.sendMessage(msg);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppLogger.info(TAG, "onResume: ");
        // Skips the restart only when resumeState is 1 or 2 and the action is a VERIFY_POST_LOGIN
        // variant.
        if (!(resumeState==1 || resumeState==2)
                || !(otpAction== OTPAction.VERIFY_POST_LOGIN || otpAction== OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA))
        {
            startCountdown();
        }


    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The Timer is cancelled on pause, so no ticks run in the background; onResume starts a
        // new one.
        if (countdownTimer !=null)
            countdownTimer.cancel();
    }


    @Override
    public void onOTPReceived(String otp) {
        // The received code is neither filled in nor verified here; only a log line is written.
        AppLogger.error("OTP:", "OTP received");
    }


    private void startCountdown()
    {
        // Cancels any earlier timer so two timers never tick the same counter.
        if (countdownTimer !=null)
        countdownTimer.cancel();
        AppLogger.info(TAG, "startTimer: ");
        countdownTimer = new Timer();
        // Ticks every 1000 ms after a 1000 ms delay. Each tick is posted to the UI thread through
        // the button, because Timer runs on its own thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                verifyButton.post(new Runnable() {
                    public void run() {
                            // When a restored counter is already 0 or less, the counter goes
                            // negative without ever hitting 0, so this timer keeps ticking until
                            // onPause or the next restart.
                            countdownSeconds--;
                            if (countdownSeconds ==0)
                            {
                                countdownTimer.cancel();
                            }
                            updateCountdownText();
                        AppLogger.info(TAG, "startTimer: "+countdownSeconds);
                    }
                });
            }
        }, 1000, 1000);
    }

    private void updateCountdownText() {
        // At 0 or below, the overlay hides and the resend and voice options appear.
        if (countdownSeconds > 0) {
            resendOverlayText.setText(String.format("Didn't get the OTP? Retry in %d seconds", countdownSeconds));
        } else {
            resendOverlay.setVisibility(View.GONE);
            resendMethodsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("BUNDLE_KEY_COUNTER", countdownSeconds);
        super.onSaveInstanceState(outState);
    }

    public TextWatcher otpTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {

            // Hides the keyboard once 4 characters are typed, the length verifyOtp accepts.
            if (seq.length() == 4) {

                Utility.hideKeyBoard(mActivity);

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
