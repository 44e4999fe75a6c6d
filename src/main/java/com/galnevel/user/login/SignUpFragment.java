/*
 * Collects the phone number or email, whichever the app setting picks, for a sign-in that still
 * lacks one, and sends it to the server. onCreate makes sure there is sign-up data with a channel.
 * onCreateView binds, themes and fills the form. onClick validates the entry, which writes it into
 * signUpData, and checks connectivity. A social channel then goes through verifySocialAccount,
 * which hands over to linkAccount unless it stops. Any other channel goes straight to linkAccount.
 * Both calls start from buildRequest. linkAccount's response either saves the returned fan and
 * moves on, or opens the OTP screen with the returned transaction id and action.
 */
package com.galnevel.user.login;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.linksocialaccount.DataLinkSocialAccount;
import com.galnevel.user.helper.linksocialaccount.PojoLinkSocialAccount;
import com.galnevel.user.helper.verifyphoneemailforsocail.PojoVerifyPhoneEmailForSocial;
import com.galnevel.user.helper.verifyphoneemailforsocail.VerifyData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.text.MessageFormat;

/**
 * Sign-up step that collects the phone number or email the app signs fans up with (the app
 * setting decides which), for a social sign-in that has none yet or a sign-up left incomplete.
 * The sign-in data so far comes in "data" (LoginFragment) or is started fresh (UserController).
 * For a social sign-in the id is first checked: one that belongs to another fan and cannot be
 * merged stops here. Then the id is linked to the sign-in; the server either returns the fan,
 * which completes the login, or sends a code and the OTP screen opens, as from the login screen.
 */
public class SignUpFragment extends TopBarScreen implements View.OnClickListener {

    public static final String TAG = "SignUpFragment";
    private TextInputLayout loginIdLayout;
    private CountryCodePicker countryCodePicker;
    private ImageView appLogoView;
    private TextView enterLoginIdLabel;
    private TextView appNameLabel;
    private Button continueButton;
    private AppCompatEditText loginIdEditText;
    private HomeTabData homeTabData;
    private UserSignUpData signUpData;
    /**
     * Comes from the app setting, so it decides both the form's input mode and which headers
     * buildRequest sends, whatever channel the sign-in used.
     */
    private boolean isPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            signUpData = getArguments().getParcelable("data");
        }
        isPhone = mActivity.getMobAppSettings().isPhone();
        if (signUpData == null) {
            // Fresh data is used when the screen is opened without "data". requestVia is then
            // still null and is filled in below.
            signUpData = new UserSignUpData();
        }
        // Without a sign-in channel the id typed here is the channel: "4" phone, "3" email.
        if (signUpData.requestVia == null) {
            signUpData.requestVia = isPhone ? "4" : "3";
        }
        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_sign_up, container, false);
        // bindViews must run before applyTheme and setupViews, which use the fields it fills.
        bindViews();
        applyTheme();
        setupViews();
        return rootView;
    }

    private void bindViews() {
        appLogoView = rootView.findViewById(R.id.ivAppLogo);
        enterLoginIdLabel = rootView.findViewById(R.id.tvEnterLoginID);
        appNameLabel = rootView.findViewById(R.id.tvAppName);
        continueButton = rootView.findViewById(R.id.btContinue);
        loginIdEditText = rootView.findViewById(R.id.etLoginID);
        loginIdLayout = rootView.findViewById(R.id.login_til_user_id);
        countryCodePicker = rootView.findViewById(R.id.viewCountryCode);
    }

    /**
     * Same input modes as the login screen; an id already known is filled in.
     */
    private void setupViews() {
        appNameLabel.setText(MessageFormat.format("to {0}", getString(R.string.app_name)));
        // Phone mode limits input to 15 characters, uses the phone keyboard and shows the country
        // picker.
        if (isPhone) {
            enterLoginIdLabel.setText("Please Enter Your Phone Number");
            loginIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            loginIdEditText.setHint("Phone Number");
            loginIdEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            countryCodePicker.setVisibility(View.VISIBLE);
            // Uses the code from the sign-up data, or else the device's. The "+" is removed before
            // parsing, so "+91" selects 91, and a non-numeric code makes Integer.parseInt throw
            // NumberFormatException.
            String countryCode = TextUtils.isEmpty(signUpData.countryCode) ? Utility.getCountryCode(mActivity) : signUpData.countryCode;
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode.replace("+", "")));
            if (!TextUtils.isEmpty(signUpData.phone)) {
                loginIdEditText.setText(signUpData.phone);
            }
        } else {
            enterLoginIdLabel.setText("Please Enter Your Email ID");
            loginIdEditText.setHint("Email ID");
            loginIdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // Email mode hides the country picker, so no country code is read or sent.
            countryCodePicker.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(signUpData.email)) {
                loginIdEditText.setText(signUpData.email);
            }
        }
    }

    private void applyTheme() {
        if (AppConstants.IS_SQUARE_APP_LOGO) {
            appLogoView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon));
        } else {
            com.bumptech.glide.Glide.with(mActivity).load(Integer.valueOf(R.drawable.icon)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(appLogoView);
        }

        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        // The background image is looked up by the tab's id; homeTabData is used without a null
        // check, so "HOME_TAB_DATA" must be among the arguments.
        String imageUrl = db.getTableSections().getTabBgImage(homeTabData.get_id());
        // The login section (feature 29) may show a custom background image behind the form.
        if (homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(imageUrl)) {
            ImageView backgroundImage = rootView.findViewById(R.id.login_bg);
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
            com.bumptech.glide.Glide.with(this).load(imageUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(backgroundImage);
        }

        ((GradientDrawable) continueButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) continueButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        continueButton.setTextColor(mActivity.getTextColor());
    }

    /**
     * Same rules and messages as the login screen. On success the id goes into signUpData.
     */
    private boolean validateInput() {
        // The trimmed text is what gets validated and stored.
        String loginId = loginIdEditText.getText().toString().trim();
        if (isPhone) {
            if (!mActivity.getUserController().isValidPhone(loginId, mActivity)) {
                // A number starting with 0 gets its own message. Empty input falls through to the
                // general invalid-phone message because the first-character check needs a
                // non-empty id.
                if (!TextUtils.isEmpty(loginId) && loginId.toCharArray()[0] == '0') {
                    loginIdLayout.setError(getString(R.string.error_msg_invalid_phone_zero));
                } else {
                    loginIdLayout.setError(getString(R.string.error_msg_invalid_phone));
                }
                return false;
            }
            loginIdLayout.setErrorEnabled(false);
            loginIdLayout.setError(null);
            signUpData.phone = loginId;
            // The country code is taken from the picker at the time of validation, replacing any
            // code the sign-up data brought in.
            signUpData.countryCode = countryCodePicker.getSelectedCountryCode();
        } else {
            if (!mActivity.getUserController().isValidEmail(loginId, mActivity)) {
                loginIdLayout.setError(getString(R.string.error_msg_invalid_email));
                return false;
            }
            loginIdLayout.setError(null);
            signUpData.email = loginId;
        }
        return true;
    }

    /**
     * Social sign-ins are "1" Facebook, "2" Twitter and "6" Google.
     */
    private boolean isSocialSignUp() {
        // Any other channel, including "4" or "3" set in onCreate, counts as non-social and skips
        // the account check and the social fields.
        return "1".equals(signUpData.requestVia) || "2".equals(signUpData.requestVia) || "6".equals(signUpData.requestVia);
    }

    private ApiRequest buildRequest() {
        ApiRequest params = new ApiRequest();
        // Headers shared by the check and the link calls. social_id is added only for social
        // channels.
        params.addHeader("mobapp_id", app.getMobileAppId());
        params.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        params.addHeader("request_via", signUpData.requestVia);
        if (isPhone) {
            params.addHeader("mobile_no", signUpData.phone);
            params.addHeader("countrycode", signUpData.countryCode);
        } else {
            params.addHeader("email", signUpData.email);
        }
        if (isSocialSignUp()) {
            params.addHeader("social_id", signUpData.socialID);
        }
        return params;
    }

    private void showFailure(Object error) {
        // A body that is not the usual error shape is shown as it is.
        try {
            SnackbarUtils.showLong(rootView, new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage());
        } catch (Exception e) {
            SnackbarUtils.showLong(rootView, (String) error);
        }
    }

    /**
     * Checks whether the id belongs to an existing fan and whether this sign-in can be merged into
     * that fan; only "existing and not mergeable" stops the sign-up.
     */
    private void verifySocialAccount() {
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PojoVerifyPhoneEmailForSocial pojo = new Gson().fromJson((String) result, PojoVerifyPhoneEmailForSocial.class);
                VerifyData data = pojo.result.data;
                // Both flags are nullable Integers. Null data, a null flag or any value other than
                // 1 counts as false, so a response without data lets the sign-up go on.
                boolean existing = data != null && data.isExistingUser != null && data.isExistingUser == 1;
                boolean mergeable = data != null && data.canBeMerged != null && data.canBeMerged == 1;
                // Example: existing 1 and mergeable 0 shows the server message and stops. Existing
                // 1 with mergeable 1, or existing 0, goes on to linkAccount.
                if (existing && !mergeable) {
                    SnackbarUtils.showLong(rootView, pojo.result.message);
                } else {
                    linkAccount();
                }
            }

            @Override
            public void onFailure(Object error) {
                showFailure(error);
            }
        }, "https://api.appbackend.example/v3/fans/check_account.json", buildRequest(), true);
    }

    /**
     * Sends the id with the sign-in's social fields. The response is read as on the login screen:
     * a returned fan completes the login, otherwise a code was sent for the action named.
     */
    private void linkAccount() {
        // A fresh request is built, so the social fields below are added only to the link call.
        ApiRequest params = buildRequest();
        if (isSocialSignUp()) {
            params.addHeader("social_auth", signUpData.socialAuth);
            // twitter_secret is sent only for the Twitter channel "2".
            if ("2".equals(signUpData.requestVia)) {
                params.addHeader("twitter_secret", signUpData.twitterSecret);
            }
            params.addHeader("firstName", signUpData.firstName);
            params.addHeader("lastName", signUpData.lastName);
            params.addHeader("photo", signUpData.userPhoto);
        }
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PojoLinkSocialAccount pojo = new Gson().fromJson((String) result, PojoLinkSocialAccount.class);
                DataLinkSocialAccount data = pojo.result.dataLinkSocialAccount;
                String message = pojo.result.message;
                // With a returned fan, the data is saved before either navigation, just as on the
                // password screen.
                if (data != null && data.fanModel != null) {
                    UserController.getInstance(mActivity).saveFanData(data.fanModel, mActivity);
                    if (UserController.doAllowAutoMergeAction(mActivity)) {
                        mActivity.onBackPressed();
                        UserController.openMergeAccount(mActivity, homeTabData, false);
                    } else {
                        UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                    }
                } else if (data != null) {
                    openOtpScreen(data.txnID, "signup".equals(data.action) ? OTPAction.SIGNUP : OTPAction.LOGIN);
                }
                // The toast appears in every branch, including when data is null and nothing else
                // happens.
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object error) {
                showFailure(error);
            }
        }, "https://api.appbackend.example/v3/fans/link_account.json", params, true);
    }

    private void openOtpScreen(String txnID, OTPAction otpAction) {
        // Cloning keeps the verification title from renaming the tab this screen holds. If cloning
        // fails, a null tab goes into the bundle.
        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
            tabData.setTabCustomName(isPhone ? "Phone Verification" : "Email Verification");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        signUpData.txnID = txnID;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", OTPVerificationFragment.class.getName());
        // The action travels as an enum ordinal, so the OTP screen must read it back with the same
        // OTPAction order.
        bundle.putInt("KEY_OTP_ACTION", otpAction.ordinal());
        bundle.putParcelable("data", signUpData);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        // The screen opens through the activity's handler: arg1 picks the open-child-section
        // action, and obj carries the bundle.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = bundle;
        mActivity.handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        loginIdEditText.clearFocus();
        // The keyboard is hidden on any click, but only the continue button goes on, and only
        // after validation has written the id into signUpData.
        Utility.hideKeyBoard(mActivity);
        if (v.getId() == R.id.btContinue && validateInput()) {
            // Connectivity is checked after validation, so field errors show even when offline,
            // and no request is sent without a connection.
            if (!Utility.isOnline(mActivity)) {
                Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            } else if (isSocialSignUp()) {
                verifySocialAccount();
            } else {
                linkAccount();
            }
        }
    }

    @Override
    public void addObservers() {
        // The button reacts only between addObservers and removeObservers.
        continueButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        continueButton.setOnClickListener(null);
    }
}
