/*
 * Checks a typed password for the fan whose phone or email came from the previous screen, or
 * starts password recovery for that fan. onCreate reads the tab and sign-up data. onCreateView
 * binds the views, then themes them, then fills them in. onClick sends the login button through
 * validatePassword and then login, and the forgot link straight to forgotPassword. Both requests
 * start from buildLoginIdRequest and report errors through showFailure. A successful login saves
 * the fan before choosing between the merge screen and the next section. A successful recovery
 * request passes its transaction id to the OTP screen as a message on the activity's handler.
 */
package com.galnevel.user.login;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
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
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.forgotpassword.PojoForgotPassword;
import com.galnevel.user.helper.verifypassword.PojoVerifyPassword;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.text.MessageFormat;

/**
 * Password step of the login, opened by LoginFragment for a fan who exists and has a password set.
 * The phone or email typed on the login screen comes in "data". Login checks the password with the
 * server and stores the returned fan; "Forgot password" asks the server for a code and opens the
 * OTP screen for FORGOT_PASSWORD, which leads on to the password update.
 */
public class PasswordLoginFragment extends TopBarScreen implements View.OnClickListener {
    public static final String TAG = "PasswordLoginFragment";
    private ImageView appLogo;
    private ImageView backButton;
    private Button loginButton;
    private TextView appNameText;
    private TextView loginIdText;
    private TextView forgotPasswordText;
    private AppCompatEditText passwordEditText;
    private TextInputLayout passwordLayout;
    /**
     * Used without a null check by applyTheme and openOtpScreen, so "HOME_TAB_DATA" must be among
     * the arguments.
     */
    private HomeTabData homeTabData;
    private UserSignUpData signUpData;
    /**
     * Follows the channel the fan logged in with, not the app setting, so the id shown and the
     * headers sent match what was typed on the login screen.
     */
    private boolean isPhone;
    /**
     * Written only by validatePassword and read by login, so it always holds the last non-empty
     * trimmed entry.
     */
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            signUpData = getArguments().getParcelable("data");
        }
        // request_via "4" is the phone login and "3" the email login, as set by the login screen.
        isPhone = signUpData != null && "4".equals(signUpData.requestVia);
        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_password_login, container, false);

        // bindViews must run first because applyTheme and setupViews use the fields it fills.
        bindViews();
        applyTheme();
        setupViews();

        return rootView;
    }

    private void bindViews() {
        appLogo = (ImageView) rootView.findViewById(R.id.ivAppLogo);
        loginButton = (Button) rootView.findViewById(R.id.btLogin);
        passwordEditText = (AppCompatEditText) rootView.findViewById(R.id.etPassword);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.tilPassword);
        backButton = (ImageView) rootView.findViewById(R.id.ivBack);
        appNameText = (TextView) rootView.findViewById(R.id.tvAppName);
        loginIdText = (TextView) rootView.findViewById(R.id.tvLoginID);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.tvForgotPassword);
    }

    private void setupViews() {
        appNameText.setText(MessageFormat.format("to {0}", getString(R.string.app_name)));
        // Without sign-up data the id line keeps its layout text. buildLoginIdRequest, however,
        // reads signUpData without a check.
        if (signUpData != null) {
            // Shows for example "+91-9876543210" for country code 91, or the email.
            loginIdText.setText(isPhone ? MessageFormat.format("+{0}-{1}", signUpData.countryCode, signUpData.phone) : signUpData.email);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves through the activity's own back handling, the same as the system
                // back key.
                mActivity.onBackPressed();
            }
        });
    }

    private void applyTheme() {
        // A square logo is set directly; otherwise Glide draws the same icon cropped to a circle.
        if (AppConstants.IS_SQUARE_APP_LOGO)
            appLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, (R.drawable.icon)));
        else
            com.bumptech.glide.Glide.with(mActivity).load(Integer.valueOf(R.drawable.icon)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(appLogo);

        final GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        // The background image is looked up by the tab's id in the sections table after opening
        // the database.
        final String backgroundUrl = database.getTableSections().getTabBgImage(homeTabData.get_id());
        // The login section (feature 29) may show a custom background image behind the form.
        if (homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(backgroundUrl)) {
            ImageView bg = (ImageView) rootView.findViewById(R.id.login_bg);
            bg.setVisibility(View.VISIBLE);
            bg.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
            com.bumptech.glide.Glide.with(this).load(backgroundUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(bg);
        }

        ((GradientDrawable) loginButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) loginButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        loginButton.setTextColor(mActivity.getTextColor());
        forgotPasswordText.setTextColor(mActivity.getBackgroundColor());

        // The white back arrow is recoloured black.
        backButton.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_white_24dp), ContextCompat.getColor(mActivity, R.color.black)));
    }

    /**
     * Stores the trimmed text in password for login. An empty entry shows an error and blocks the
     * request.
     */
    private boolean validatePassword() {
        // Trimming means an entry of only spaces counts as empty, and spaces at either end are
        // never sent.
        password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_msg_enter_password));
            passwordLayout.setErrorEnabled(true);
            return false;
        }
        // Clears an error left by an earlier empty attempt once a password is entered.
        passwordLayout.setError(null);
        passwordLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * The fan is identified as on the login screen: request_via "4" with phone and country code,
     * or "3" with the email.
     */
    private ApiRequest buildLoginIdRequest() {
        // Holds the headers both requests share. login adds the password and device type to it,
        // and forgotPassword sends it as it is.
        ApiRequest apiRequest = new ApiRequest()
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("request_via", signUpData.requestVia);
        if (isPhone) {
            apiRequest.addHeader("mobile_no", signUpData.phone);
            apiRequest.addHeader("countrycode", signUpData.countryCode);
        } else {
            apiRequest.addHeader("email", signUpData.email);
        }
        return apiRequest;
    }

    /**
     * Example: a body whose result message is "Incorrect password" shows that text. Catching any
     * Exception also covers valid JSON with no result, where getResult() returns null and
     * getMessage() throws NullPointerException.
     */
    private void showFailure(Object error) {
        // A body that is not the usual error shape is shown as it is.
        try {
            SnackbarUtils.showLong(rootView, new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage());
        } catch (Exception e) {
            SnackbarUtils.showLong(rootView, (String) error);
        }
    }

    private void login() {
        // When offline, a toast is shown and no request is made.
        if (!Utility.isOnline(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequest apiRequest = buildLoginIdRequest()
                .addHeader("password", password)
                .addHeader("deviceType", "2");

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                PojoVerifyPassword pojoVerifyPassword = new Gson().fromJson((String) response, PojoVerifyPassword.class);
                String message = pojoVerifyPassword.result.message;
                // A response without fan data counts as a refusal: its message is shown and
                // nothing is saved or opened.
                if (pojoVerifyPassword.result.data == null || pojoVerifyPassword.result.data.fanModel == null) {
                    SnackbarUtils.showLong(rootView, message);
                    return;
                }
                // Fan data is saved before any navigation, as on the login screen.
                UserController.getInstance(mActivity).saveFanData(pojoVerifyPassword.result.data.fanModel, mActivity);
                // The app is told about the login only after the fan data is stored.
                mActivity.app.onUserLoggedIn();
                // With auto-merge allowed, this screen is closed first and the merge screen is
                // then opened for the same tab. Otherwise UserController picks the section to show
                // next.
                if (UserController.doAllowAutoMergeAction(mActivity)) {
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, homeTabData, false);
                } else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }
                // The server's message is shown after either way of moving on.
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object error) {
                showFailure(error);
            }
        }, "https://api.appbackend.example/v3/fans/verify_password.json", apiRequest, true);
    }

    private void forgotPassword() {
        if (!Utility.isOnline(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The message is shown whether or not a code was sent; the OTP screen opens only
                // when the response includes recovery data.
                PojoForgotPassword pojoForgotPassword = new Gson().fromJson((String) response, PojoForgotPassword.class);
                Toast.makeText(mActivity, pojoForgotPassword.result.message, Toast.LENGTH_SHORT).show();
                if (pojoForgotPassword.result.dataForgotPassword != null) {
                    openOtpScreen(pojoForgotPassword.result.dataForgotPassword.txnID);
                }
            }

            @Override
            public void onFailure(Object error) {
                showFailure(error);
            }
        }, "https://api.appbackend.example/v3/fans/forgot_password.json", buildLoginIdRequest(), true);
    }

    /**
     * Opens the OTP screen for the code just sent, as LoginFragment does; the transaction id goes
     * with signUpData so the OTP screen can send it back.
     */
    private void openOtpScreen(String txnID) {
        // Cloning keeps the "Forgot Password" title from renaming the tab this screen holds. If
        // cloning fails, a null tab goes into the bundle.
        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
            tabData.setTabCustomName("Forgot Password");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The transaction id is set on this screen's own sign-up data before it goes into the
        // bundle.
        signUpData.txnID = txnID;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", OTPVerificationFragment.class.getName());
        // The action travels as an enum ordinal, so the receiving screen must map it back with the
        // same OTPAction order.
        bundle.putInt("KEY_OTP_ACTION", OTPAction.FORGOT_PASSWORD.ordinal());
        bundle.putParcelable("data", signUpData);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        // The screen opens through the activity's handler: arg1 picks the open-child-section
        // action, and obj carries the bundle with the fragment class name.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = bundle;
        mActivity.handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first ends editing before either action reads the field or hides the
        // keyboard.
        passwordEditText.clearFocus();
        switch (v.getId()) {
            case R.id.btLogin:
                Utility.hideKeyBoard(mActivity);
                if (validatePassword()) {
                    login();
                }
                break;
            case R.id.tvForgotPassword:
                Utility.hideKeyBoard(mActivity);
                forgotPassword();
                break;
        }
    }

    @Override
    public void addObservers() {
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        loginButton.setOnClickListener(null);
        forgotPasswordText.setOnClickListener(null);
    }
}
