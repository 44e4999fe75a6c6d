/*
 * Checks a one-time code sent to a mobile number or email address, then routes the user on.
 * onCreate decodes the account id and reads the contact details, verification type and OTP action
 * from the arguments. The view then labels itself for mobile (type 1) or email (type 2). Verify
 * sends the code to one of two authenticated endpoints chosen by the action. The parsed fan data
 * goes to handleVerifiedFan, which opens the update-password screen through the activity handler
 * or continues the post-login flow. Resend asks OTPHelper for a new code using the same details.
 */
package com.galnevel.user.verification;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

public class VerifyOtpFragment extends TopBarScreen implements View.OnClickListener,
        Keys {

    /**
     * Log tag used when a verify request succeeds.
     */
    public static final String TAG = "com.galnevel.user.c.b";

    /**
     * Decoded from the Base64 "info_id" argument. It is sent as fan_id in both verify requests and
     * handed to OTPHelper on resend.
     */
    private String fanId;
    private String email;
    private String mobile;
    private String countryCode;
    /**
     * Overwritten with the field's text on every verify attempt, before the length check.
     */
    private String otpValue = "****";
    private String otpCode = "****";

    private TextView descText;
    private TextView phoneText;
    private HomeTabData tabData;
    private AppCompatButton actionButton;
    private boolean isEditProfile;
    private AppCompatButton verifyButton;
    /**
     * 1 selects mobile and 2 selects email, both in the labels and in the request fields. The
     * value is -1 until the arguments set it, and with any other value neither branch runs in
     * updateLabels or in the request builders.
     */
    private int verificationType = -1;
    private AppCompatEditText otpEditText;
    /**
     * Passed along unchanged to OTPHelper when a new code is requested.
     */
    private UserTempSignupDataHolder signupData;
    private OTPAction otpAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabData = args.getParcelable("HOME_TAB_DATA");
            verificationType = args.getInt("VERIFICATION_TYPE");
            String data = args.getString("info_id");

            if (data != null) {
                // Flag 0 is Base64.DEFAULT. The decoded bytes become the id through the platform
                // default charset, so "MTIz" becomes "123".
                data = new String(Base64.decode(data, 0));
                fanId = data;
            }
            signupData = args.getParcelable("data");
            isEditProfile = args.getBoolean("is_edit_profile");

            otpCode = args.getString("code", null);
            email = args.getString("email", null);
            mobile = args.getString("mobile", null);
            // The default applies when the key is absent or mapped to null. Every "+" is then
            // removed, so "+44" is stored as "44"; updateLabels adds the "+" back for display.
            countryCode = args.getString("country_code", "91");

            if (countryCode != null) {
                countryCode = countryCode.replace("+", "");
            }

            // Rebuilt from an ordinal, as in UpdatePasswordFragment. A missing key gives 0, the
            // first constant, and a number outside the range throws.
            otpAction = OTPAction.values()[args.getInt("KEY_OTP_ACTION")];
        }
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_user_verify_otp,
                container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        descText = (TextView) rootView.findViewById(R.id.frag_retail_otp_desc);
        otpEditText = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_otp_et_otp);
        verifyButton = (AppCompatButton) rootView.findViewById(R.id.frag_retail_otp_btn_verify);
        actionButton = (AppCompatButton) rootView.findViewById(R.id.frag_retail_otp_btn_action);
        phoneText = (TextView) rootView.findViewById(R.id.frag_retail_otp_phone);
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request; the system may ignore it, for example while the field
        // does not have focus.
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);
        updateLabels();
    }

    private void updateLabels() {
        if (verificationType == 1) {
            verifyButton.setText(R.string.label_btn_verify_mobile);
            descText.setText(R.string.msg_otp_sent_on_mobile);
            // With countryCode "44" and mobile "7700900" this shows "+44 7700900".
            phoneText.setText(String.format("%s%s %s", "+", countryCode, mobile));
        } else if (verificationType == 2) {
            verifyButton.setText(R.string.label_btn_verify_email);
            descText.setText(R.string.msg_otp_sent_on_email);
            phoneText.setText(email);
        }

        // Both post-login actions hide the code field and the verify button and show actionButton
        // instead; the texts set above are kept.
        if (otpAction == OTPAction.VERIFY_POST_LOGIN ||
                otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {
            actionButton.setVisibility(View.VISIBLE);
            otpEditText.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
        }

        applyTheme();
    }

    private void applyTheme() {
        verifyButton.setTextColor(mActivity.getBackgroundColor());
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        String bgImageURL = database.getTableSections().getTabBgImage(tabData.get_id());

        if (tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29))
                && !SnapTextUtil.isEmpty(bgImageURL)) {

            int backgroundColor = ContextCompat.getColor(mActivity, R.color.white);
            descText.setTextColor(backgroundColor);
            phoneText.setTextColor(backgroundColor);
            otpEditText.setTextColor(backgroundColor);

            ImageView bgView = (ImageView) rootView.findViewById(R.id.frag_retail_otp_bg);
            bgView.setVisibility(View.VISIBLE);
            bgView.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
            Glide.with(this).load(bgImageURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgView);
        }

        // Independent of the image branch. When both apply, the gradient becomes the view's
        // background behind the photo, running from the background colour at the top to the text
        // colour at the bottom.
        if (mActivity.app.isGradientBackgroundEnabled()) {
            ImageView bgView = (ImageView) rootView.findViewById(R.id.frag_retail_otp_bg);
            bgView.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{mActivity.getBackgroundColor(), mActivity.getTextColor()});
            gradientDrawable.setCornerRadius(0);
            bgView.setBackground(gradientDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Resend passes no extra callback, so it only shows the server message. For verify,
        // UPDATE_KEY and both post-login actions use the account-key endpoint; every other action,
        // such as SIGNUP or FORGOT_PASSWORD, uses the plain code check.
        switch (v.getId()) {
            case R.id.frag_retail_otp_btn_resend:
                sendOtpRequest(null);
                break;
            case R.id.frag_retail_otp_btn_verify:
                if (otpAction == OTPAction.UPDATE_KEY ||
                        otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA ||
                        otpAction == OTPAction.VERIFY_POST_LOGIN) {
                    verifyAccountKey();
                } else {
                    verifyMobileOtp();
                }
                break;
        }
    }

    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mobile = s.toString().trim();
        }
    };

    private TextWatcher countryCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            countryCode = s.toString().replace("+", "");
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            email = s.toString().trim();
        }
    };

    @Override
    public void addObservers() {
        // The resend button is looked up here rather than kept in a field. Both buttons are
        // detached again in removeObservers.
        rootView.findViewById(R.id.frag_retail_otp_btn_resend).setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.frag_retail_otp_btn_resend).setOnClickListener(null);
        verifyButton.setOnClickListener(null);
    }

    private void verifyMobileOtp() {
        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();
            // The code must be exactly four characters after trimming. "1234" and " 1234 " pass;
            // "123" and "12345" show the invalid-code message and no request is made.
            if (otpValue == null || otpValue.trim().length() != 4) {
                SnackbarUtils.showLong(rootView, getString(R.string.error_msg_invalid_otp));
                return;
            }

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addHeader("fan_id", fanId);

            apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addHeader("mobapp_id", app.getMobileAppId());

            // Only the field that matches verificationType carries the code.
            if (verificationType == 2) {
                apiRequest.addHeader("email_otp", otpValue);
            } else if (verificationType == 1) {
                apiRequest.addHeader("mobile_otp", otpValue);
            }
            apiRequest.setCancelable(false);

            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object resultObject) {
                    AppLogger.info(TAG, "onSuccess: " + resultObject);
                    String result = (String) resultObject;
                    Gson parser = new Gson();
                    ResponseObjectData response = parser.fromJson(result, ResponseObjectData.class);
                    // The verified account comes from the "fan_data" object inside the response
                    // data. Unlike verifyAccountKey, no message is shown and nothing is saved
                    // before routing.
                    FanModel fanModel = parser.fromJson(response.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    handleVerifiedFan(fanModel);
                }

                @Override
                public void onFailure(Object resultObject) {
                    // On failure the server message is shown and the screen stays, so the user can
                    // try again.
                    ResponseObjectData response = new Gson().fromJson((String) resultObject, ResponseObjectData.class);
                    String result = response.getResult().getMessage();
                    SnackbarUtils.showLong(rootView, result);
                }
            }, "https://backend.example/v1/fans/verify_mobile.json", apiRequest, true);
        } else {
            SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    private void verifyAccountKey() {
        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();
            if (otpValue == null || otpValue.trim().length() != 4) {
                SnackbarUtils.showLong(rootView, getString(R.string.error_msg_invalid_otp));
                return;
            }

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addHeader("fan_id", fanId);
            // verify=1 and the contact fields set this request apart from verifyMobileOtp. The
            // email is added only when non-empty. For mobile, the code, the number and the country
            // code are added together, and only when mobile is non-empty.
            apiRequest.addHeader("verify", "1");
            apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addHeader("mobapp_id", app.getMobileAppId());

            if (verificationType == 2) {
                apiRequest.addHeader("email_otp", otpValue);
                if (!TextUtils.isEmpty(email)) {
                    apiRequest.addHeader("email", email);
                }
            } else if (verificationType == 1) {
                if (!TextUtils.isEmpty(mobile)) {
                    apiRequest.addHeader("mobile_otp", otpValue);
                    apiRequest.addHeader("mobile_no", mobile);
                    apiRequest.addHeader("countrycode", countryCode);
                }
            }

            apiRequest.setCancelable(false);

            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object resultObject) {
                    AppLogger.info(TAG, "onSuccess: " + resultObject);
                    String result = (String) resultObject;
                    Gson parser = new Gson();
                    ResponseObjectData response = parser.fromJson(result, ResponseObjectData.class);
                    result = response.getResult().getMessage();
                    // The message is shown first, then the fan data is saved when present, then
                    // handleVerifiedFan routes on. A null fanModel skips the save but still
                    // reaches the routing.
                    FanModel fanModel = parser.fromJson(response.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    SnackbarUtils.showLong(rootView, result);
                    if (fanModel != null) {
                        UserController.getInstance(mActivity)
                                .saveFanData(fanModel, mActivity);
                    }
                    handleVerifiedFan(fanModel);
                }

                @Override
                public void onFailure(Object resultObject) {
                    ResponseObjectData response = new Gson().fromJson((String) resultObject, ResponseObjectData.class);
                    String result = response.getResult().getMessage();
                    SnackbarUtils.showLong(rootView, result);
                }
            }, "https://backend.example/v2/fans/account_key_update.json", apiRequest, true);
        } else {
            SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    private void sendOtpRequest(final ResultCallback callback) {
        // Each of the five listed actions builds the same request model; for any other constant
        // the switch does nothing.
        switch (otpAction) {
            case SIGNUP:
            case FORGOT_PASSWORD:
            case UPDATE_KEY:
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                OTPHelper.OTPRequestDataModel dataModel =
                        new OTPHelper.OTPRequestDataModel(otpAction);
                dataModel.signupData = signupData;
                // Country code and mobile are copied together, and only for a non-empty mobile, so
                // an empty mobile leaves both model fields unset.
                if (!TextUtils.isEmpty(mobile)) {
                    dataModel.countryCode = countryCode;
                    dataModel.mobile = mobile;
                }
                if (!TextUtils.isEmpty(email)) {
                    dataModel.email = email;
                }

                dataModel.verifcationType = verificationType;
                dataModel.fanID = fanId;
                dataModel.activity = mActivity;
                // Wraps the caller's callback. In both outcomes the server message is shown first,
                // then the result is forwarded when a callback was given; resend passes null, so
                // it stops at the message.
                dataModel.callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object resultObject) {
                        String result = (String) resultObject;
                        ResponseObjectData response = new Gson().fromJson(result, ResponseObjectData.class);
                        result = response.getResult().getMessage();
                        SnackbarUtils.showLong(rootView, result);
                        if (callback != null) {
                            callback.onSuccess(resultObject);
                        }
                    }

                    @Override
                    public void onFailure(Object resultObject) {
                        String result = (String) resultObject;
                        ResponseObjectData response = new Gson().fromJson(result, ResponseObjectData.class);
                        result = response.getResult().getMessage();
                        SnackbarUtils.showLong(rootView, result);
                        if (callback != null) {
                            callback.onFailure(resultObject);
                        }
                    }
                };
                OTPHelper.sendOtpRequestForAction(dataModel, false);
                break;
        }
    }

    private void handleVerifiedFan(FanModel fanModel) {
        // SIGNUP and FORGOT_PASSWORD continue to the new-password screen. The post-login actions
        // and UPDATE_KEY go on with the session.
        switch (otpAction) {
            case SIGNUP:
            case FORGOT_PASSWORD:
                openUpdatePassword(fanModel);
                break;
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                // When auto-merge is allowed, this screen is popped first and the merge-account
                // screen is opened with the original tab. Otherwise the same next-section step as
                // UPDATE_KEY runs.
                if (UserController.doAllowAutoMergeAction(mActivity)) {
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, tabData, false);
                } else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }
                break;
            case UPDATE_KEY:
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; the user controller then goes to the parent screen.
        super.onBackPressed();
        UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
    }

    private void openUpdatePassword(FanModel fanModel) {
        // The child screen is requested by message: arg1 carries the action constant, obj carries
        // the arguments, and the activity's handler receives it.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle args = new Bundle();
        args.putString("fan_id", fanModel.getFanId());
        HomeTabData updatedTab = null;
        try {
            // The tab is cloned so the rename does not change tabData, which this screen still
            // uses for theming and merging.
            updatedTab = tabData.clone();
            updatedTab.setTabCustomName("Update Password");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        args.putBoolean("is_edit_profile", isEditProfile);
        // Sent as an ordinal and rebuilt with OTPAction.values() in UpdatePasswordFragment, so
        // both sides depend on the same constant order. The "fan_id" and "HOME_TAB_DATA" keys
        // likewise match what that screen reads.
        args.putInt("KEY_OTP_ACTION", otpAction.ordinal());
        args.putString("PROPERTY_FRAGMENT_NAME", UpdatePasswordFragment.class.getName());
        args.putParcelable("HOME_TAB_DATA", updatedTab);
        message.obj = args;
        this.mActivity.handler.sendMessage(message);
    }
}
