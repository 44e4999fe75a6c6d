/*
 * Lets a user sign in with a phone number, an email address, or a Facebook, Google or Twitter
 * account, then opens the next screen according to the server's answer. Each path fills the shared
 * signUpData and the provider id and token fields, then calls validateRequest with a request-via
 * code. validateRequest turns those fields into headers and calls the validate endpoint;
 * handleValidateResponse either saves the returned fan data or posts a handler message that opens
 * the OTP, password or sign-up fragment. Feature flags read in onCreate decide which views
 * setupViews shows and which listeners addObservers attaches, so onCreate must run before
 * onCreateView. Provider results come back through SDK callbacks and onActivityResult.
 */
package com.galnevel.user.login;

import android.content.Intent;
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
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.validateuser.DataValidateUser;
import com.galnevel.user.helper.validateuser.PojoValidateUser;
import com.galnevel.user.profile.MigrationAlertDialog;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.text.MessageFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the screen, and onClick dispatches on the view
 * id.
 */
public class LoginFragment extends TopBarScreen implements View.OnClickListener {

    public static final String TAG = "com.galnevel.user.a.d";
    private TextInputLayout loginIdLayout;
    private CountryCodePicker countryCodePicker;
    private ImageView appLogoView;
    private TextView getYourPinText;
    private Button continueButton;
    private AppCompatEditText loginIdEditText;
    /**
     * Read from the arguments. applyTheme dereferences it without a null check, and each follow-up
     * screen receives a clone of it, so the arguments are expected to carry it.
     */
    private HomeTabData homeTabData;
    /**
     * loginId holds the trimmed input and is reset to empty on every mode switch. countryCode is
     * refreshed only in phone mode.
     */
    private String loginId, countryCode;
    private LoaderDialog loadingDialog;
    /**
     * Shared by every login path. validateInput and each store*Data method replace it with a new
     * instance, so the path that ran last decides what validateRequest sends and what the next
     * screen receives.
     */
    private UserSignUpData signUpData;
    private ViewStub socialButtonsStub;
    private TextView enterLoginIdLabel;
    private TextView appNameLabel;
    /**
     * When true and showMergeAccountPopup is also true, onStart shows a confirm dialog. Confirming
     * clears the flag, so the dialog does not return on later starts of this instance.
     */
    private boolean hideLoginFeatureAlert;
    private boolean appLoginEnabled;
    private boolean socialLoginEnabled;
    private boolean facebookLoginEnabled;
    private boolean phoneLoginEnabled;
    private boolean googleLoginEnabled;
    private boolean emailLoginEnabled;
    private boolean twitterLoginEnabled;
    private boolean showMergeAccountPopup;
    /**
     * Counts merge dialogs shown, so the dialog appears at most once per fragment instance even
     * though onResume checks on every resume.
     */
    private int mergePopupShownCount = 0;

    private TextView alternateLoginMethodView;

    GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private TwitterAuthClient twitterAuthClient;

    /* ---------------  Social Login Parameters --------------*/
    private boolean socialSignUp;

    private String facebookId;
    private String facebookAuthToken;

    private String googleAuthToken;
    private String googleId;

    private String twitterId;
    private String twitterAuthToken;
    private String twitterSecret;

    /**
     * Starts as true, so phone behaviour applies even if neither phone nor email login switches
     * modes. It drives validation, the "4" or "3" request code and the titles of the next screens.
     */
    private boolean phoneMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForceOnActivityResult(true);
        // Both objects are created before any login starts because onActivityResult forwards every
        // result to them.
        twitterAuthClient = new TwitterAuthClient();
        callbackManager = CallbackManager.Factory.create();

        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            hideLoginFeatureAlert = getArguments().getBoolean("bundle_hide_login_feature_alert", false);
        }

        // The flags are read once per instance, so a settings change takes effect only when a new
        // fragment is created.
        appLoginEnabled = app.getJsonParsingData().getMobappAppSettingDataModel(mActivity).isGalnevelLogin();
        socialLoginEnabled = app.getJsonParsingData().getMobappAppSettingDataModel(mActivity).isSocialLogin();
        facebookLoginEnabled = mActivity.getMobAppSettings().isFacebookLogin();
        googleLoginEnabled = mActivity.getMobAppSettings().isGoogleLogin();
        twitterLoginEnabled = mActivity.getMobAppSettings().isTwitterLogin();

        phoneLoginEnabled = mActivity.getMobAppSettings().isPhone();
        emailLoginEnabled = mActivity.getMobAppSettings().isEmail();

        showMergeAccountPopup = app.getJsonParsingData().getMobappAppSettingDataModel(mActivity).isShowMergeAccountPopup();

        loadingDialog = new LoaderDialog();
        loadingDialog.init(mActivity, "please wait...", null, false, false);

        Utility.disableWindowResizing(mActivity);
        initGoogleSignIn();
    }

    private void initGoogleSignIn() {
        // Requesting an ID token with the server client id makes the signed-in account carry the
        // token that handleGoogleSignInResult sends as social_auth.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first because applyTheme and setupViews use the view fields it
        // assigns.
        rootView = inflater.inflate(R.layout.frag_user_login, container, false);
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

        getYourPinText = rootView.findViewById(R.id.getYourPin);
        socialButtonsStub = rootView.findViewById(R.id.vsSocialButtons);

        countryCodePicker = rootView.findViewById(R.id.viewCountryCode);
        alternateLoginMethodView = rootView.findViewById(R.id.tvAlternateLoginMethod);
    }

    private void setupViews() {
        // Produces "to " followed by the app name string.
        appNameLabel.setText(MessageFormat.format("to {0}", getString(R.string.app_name)));

        // Hide Email Login Switcher Initially
        alternateLoginMethodView.setVisibility(View.GONE);

        // Setup Login Mode
        if (phoneLoginEnabled) {
            // Phone mode wins when both methods are enabled, and the mode switcher is shown only
            // in that case. If neither is enabled, the input keeps its layout defaults.
            switchToPhoneMode();
            if (emailLoginEnabled) {
                // Show Email Switch if Both Login Methods are enabled
                alternateLoginMethodView.setVisibility(View.VISIBLE);
            }
        } else if (emailLoginEnabled) {
            switchToEmailMode();
        }

        // Setup Login View
        if (appLoginEnabled) {
            // Shows or hides the phone/email block as a whole. Its listeners are attached in
            // addObservers under the same flag.
            rootView.findViewById(R.id.login_view_app).setVisibility(View.VISIBLE);

        } else {
            rootView.findViewById(R.id.login_view_app).setVisibility(View.GONE);

        }

        // This inflates a ViewStub, which can be inflated only once, so setupViews must run only
        // once per created view.
        setupSocialButtons();
        rootView.findViewById(R.id.llGetYourPin).setVisibility(View.GONE);
    }

    private void switchToEmailMode() {
        // Clearing the text and loginId keeps a value typed for one mode from being validated as
        // the other.
        loginIdEditText.setText("");
        loginId = "";
        enterLoginIdLabel.setText("Please Enter Your Email ID");
        // An empty filter array removes the 15-character limit that phone mode sets.
        loginIdEditText.setFilters(new InputFilter[0]);
        loginIdEditText.setHint("Email ID");
        loginIdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        countryCodePicker.setVisibility(View.GONE);
        alternateLoginMethodView.setText("Continue with Phone Number");
        phoneMode = false;
    }

    private void switchToPhoneMode() {
        loginIdEditText.setText("");
        loginId = "";
        enterLoginIdLabel.setText("Please Enter Your Phone Number");
        // Phone input is capped at 15 characters.
        loginIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        loginIdEditText.setHint("Phone Number");
        loginIdEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        countryCodePicker.setVisibility(View.VISIBLE);
        // The default country is set from the dial code that Utility.getCountryCode returns,
        // parsed as an integer.
        countryCodePicker.setCountryForPhoneCode(Integer.parseInt(Utility.getCountryCode(mActivity)));
        alternateLoginMethodView.setText("Continue with Email");
        phoneMode = true;
    }

    @Override
    public void onClick(View v) {
        // Each click first drops focus, hides the keyboard and clears any stored invalid-login
        // state, whichever button was pressed.
        loginIdEditText.clearFocus();
        Utility.hideKeyBoard(mActivity);
        UserController.getInstance(mActivity).clearInvalidLoginState(mActivity);

        switch (v.getId()) {
            case R.id.tvAlternateLoginMethod:
                if (phoneMode) {
                    switchToEmailMode();
                } else {
                    switchToPhoneMode();
                }
                break;

            case R.id.btContinue:
                // The request code matches what validateInput stores: "4" for phone and "3" for
                // email.
                if (validateInput()) {
                    validateRequest(phoneMode ? "4" : "3");
                }
                break;
            case R.id.btLoginWithFacebook:
                loginWithFacebook();
                break;

            case R.id.btLoginWithGoogle:
                loginWithGoogle();
                break;

            case R.id.btLoginWithTwitter:
                loginWithTwitter();
                break;
        }
    }

    /**
     * Returns false and shows an inline error when the input is invalid for the current mode. It
     * returns true only after building a new signUpData from the input.
     */
    private boolean validateInput() {
        loginId = loginIdEditText.getText().toString().trim();
        if (phoneMode) {
            countryCode = countryCodePicker.getSelectedCountryCode();
        }

        if (phoneMode) {
            // If login via phone is enabled
            if (!mActivity.getUserController().isValidPhone(loginId, mActivity)) {
                // The isEmpty check guards the character access. For example, "0987654" that fails
                // validation shows the leading-zero message, while empty input gets the generic
                // invalid-phone message.
                if (!TextUtils.isEmpty(loginId) && loginId.toCharArray()[0] == '0') {
                    loginIdLayout.setError(getString(R.string.error_msg_invalid_phone_zero));
                } else {
                    loginIdLayout.setError(getString(R.string.error_msg_invalid_phone));
                }
                return false;
            }

            // Turning the error off also collapses the error space. The email branch only clears
            // the text.
            loginIdLayout.setErrorEnabled(false);
            loginIdLayout.setError(null);
        } else {
            // If login via email is enable
            if (!mActivity.getUserController().isValidEmail(loginId, mActivity)) {
                loginIdLayout.setError(getString(R.string.error_msg_invalid_email));
                return false;
            }
            loginIdLayout.setError(null);
        }

        signUpData = new UserSignUpData();

        if (phoneMode) {
            // If login by phone is enable
            signUpData.phone = loginId;
            signUpData.countryCode = countryCodePicker.getSelectedCountryCode();
            // The requestVia code here matches the one onClick passes to validateRequest.
            signUpData.requestVia = "4";
        } else {
            signUpData.email = loginId;
            signUpData.requestVia = "3";
        }
        AppLogger.error(TAG, "user Data: " + new Gson().toJson(signUpData, UserSignUpData.class));
        return true;
    }

    private void validateRequest(final String requestVia) {
        if (Utility.isOnline(mActivity)) {
            // The code passed in overwrites the stored one, so social paths send the code of the
            // provider that called.
            signUpData.requestVia = requestVia;

            ApiRequest params = new ApiRequest();
            params.addHeader("mobapp_id", app.getMobileAppId());
            params.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            params.addHeader("request_via", requestVia);

            // Maps the string code to a branch: "4" phone gives 0, "3" email gives 1, "1" Facebook
            // gives 2, "2" Twitter gives 3, "6" Google gives 4. Any other code stays -1, sends
            // only the three common headers and leaves socialSignUp unchanged.
            int requestViaInt = -1;
            switch (requestVia) {
                case "6":
                    requestViaInt = 4;
                    break;
                case "4":
                    requestViaInt = 0;
                    break;
                case "3":
                    requestViaInt = 1;
                    break;
                case "2":
                    requestViaInt = 3;
                    break;
                case "1":
                    requestViaInt = 2;
                    break;
            }
            switch (requestViaInt) {
                case 0:
                    // Phone login sends the number and dial code that validateInput stored.
                    params.addHeader("mobile_no", signUpData.phone);
                    params.addHeader("countrycode", signUpData.countryCode);
                    socialSignUp = false;
                    break;

                case 1:
                    params.addHeader("email", signUpData.email);
                    socialSignUp = false;
                    break;

                case 2:
                    // Takes the id and token from the Facebook fields set in loginWithFacebook,
                    // and the name and photo from storeFacebookData.
                    params.addHeader("social_id", facebookId);
                    params.addHeader("social_auth", facebookAuthToken);
                    params.addHeader("firstName", signUpData.firstName);
                    params.addHeader("lastName", signUpData.lastName);
                    params.addHeader("photo", signUpData.userPhoto);

                    // The email header is added only when an email exists. For example, the empty
                    // string stored after a failed Facebook email lookup is skipped.
                    if (!SnapTextUtil.isEmpty(signUpData.email)) {
                        params.addHeader("email", signUpData.email);
                    }
                    socialSignUp = true;
                    break;
                case 3:
                    // Twitter also needs the token secret. lastName is never filled by
                    // storeTwitterData, so that header carries whatever the new instance holds.
                    params.addHeader("social_id", twitterId);
                    params.addHeader("social_auth", twitterAuthToken);
                    params.addHeader("twitter_secret", twitterSecret);
                    params.addHeader("firstName", signUpData.firstName);
                    params.addHeader("lastName", signUpData.lastName);
                    params.addHeader("photo", signUpData.userPhoto);

                    if (!SnapTextUtil.isEmpty(signUpData.email)) {
                        params.addHeader("email", signUpData.email);
                    }
                    socialSignUp = true;
                    break;
                case 4:
                    // The Google id and ID token come from handleGoogleSignInResult, which sets
                    // them just before calling this.
                    params.addHeader("social_id", googleId);
                    params.addHeader("social_auth", googleAuthToken);
                    params.addHeader("firstName", signUpData.firstName);
                    params.addHeader("lastName", signUpData.lastName);
                    params.addHeader("photo", signUpData.userPhoto);

                    if (!SnapTextUtil.isEmpty(signUpData.email)) {
                        params.addHeader("email", signUpData.email);
                    }
                    socialSignUp = true;
                    break;
            }

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The success result is cast to a JSON string and parsed, then the navigation
                    // decision is left to handleValidateResponse.
                    PojoValidateUser pojoValidateUser = new Gson().fromJson((String) result, PojoValidateUser.class);
                    handleValidateResponse(pojoValidateUser, requestVia);
                }

                @Override
                public void onFailure(Object error) {
                    // Tries to read result.message from the error JSON. If parsing or any step
                    // throws, it shows the raw error string instead.
                    try {
                        String message = new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage();
                        SnackbarUtils.showLong(rootView, message);
                    } catch (Exception e) {
                        SnackbarUtils.showLong(rootView, (String) error);
                    }
                }
            };

            BaseAPIController.callWithAccessToken(mActivity, callback,
                    "https://api.appbackend.example/v3/fans/validate_request.json", params, true);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides where the user goes next. Returned fan data means the login is complete; otherwise
     * the user_exists, signup_status, is_password_set and action fields pick the next screen.
     */
    private void handleValidateResponse(PojoValidateUser pojoValidateUser, String requestVia) {
        final DataValidateUser dataValidateUser = pojoValidateUser.result.data;
        String message = pojoValidateUser.result.message;

        // Fan data is saved first so the session exists before the merge flow or the next section
        // opens.
        if (dataValidateUser.fanModel != null) {
            // Store fan data
            UserController.getInstance(mActivity).saveFanData(dataValidateUser.fanModel, mActivity);
            if (UserController.doAllowAutoMergeAction(mActivity)) {
                // With auto-merge allowed, this screen is popped first and the merge flow then
                // opens with the original tab data.
                mActivity.onBackPressed();
                UserController.openMergeAccount(mActivity, homeTabData, false);
            } else {
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
            }
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
        else {
            // The boxed fields are null-checked before comparison. An existing user with
            // signup_status 0 gets the verification screen, one with a password set gets the
            // password screen, and anyone else gets OTP.
            if (dataValidateUser.user_exists != null && dataValidateUser.user_exists == 1) {
                if (dataValidateUser.signup_status != null && dataValidateUser.signup_status == 0) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    openVerificationScreen();
                } else if (dataValidateUser.is_password_set != null && dataValidateUser.is_password_set == 1) {
                    openPasswordScreen();
                } else {

                    // An action of "signup" sends the SIGNUP OTP action; any other value sends
                    // LOGIN.
                    if (dataValidateUser.action.equals("signup")) {
                        openOtpScreen(dataValidateUser.txnID, OTPAction.SIGNUP.ordinal());
                    } else {
                        openOtpScreen(dataValidateUser.txnID, OTPAction.LOGIN.ordinal());
                    }
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }

            } else {
                // For a new user, social logins go straight to the sign-up screen with the
                // provider data already filled in. Phone and email users must pass OTP first.
                if (socialSignUp) {
                    openVerificationScreen();
                } else {
                    openOtpScreen(dataValidateUser.txnID, OTPAction.SIGNUP.ordinal());
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens SignUpFragment through the activity handler and passes signUpData under the key
     * "data".
     */
    private void openVerificationScreen() {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData tabData = null;
        try {
            HomeTabData clone = homeTabData.clone();

            // The title depends only on phoneMode and signUpData.email: "Phone Verification" in
            // phone mode, otherwise "Email Verification" with no email, and "One More Step" when
            // an email exists.
            clone.setTabCustomName((phoneMode) ? "Phone Verification" :
                    TextUtils.isEmpty(signUpData.email) ? "Email Verification" : "One More Step");
            tabData = clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UiCommandBuilder commandBuilder = new UiCommandBuilder()
                .setHomeTabData(tabData)
                .setPropertyFragmentName(SignUpFragment.class.getName());

        commandBuilder.putParcelable("data", signUpData);
        message.obj = commandBuilder.getBundle();
        // Navigation goes through the activity's handler: arg1 selects the open-child-fragment
        // action and obj carries the bundle.
        mActivity.handler.sendMessage(message);
    }

    /**
     * Builds the bundle by hand rather than through UiCommandBuilder, with keys for the fragment
     * name, OTP action, data and tab data.
     */
    private void openOtpScreen(String txnID, int otpAction) {
        HomeTabData tabData = null;
        HomeTabData clone;
        try {
            clone = homeTabData.clone();
            clone.setTabCustomName(phoneMode ? "Phone Verification" : "Email Verification");
            tabData = clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The transaction id is stored in signUpData so the OTP screen can use it with the code
        // the user enters.
        signUpData.txnID = txnID;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", OTPVerificationFragment.class.getName());
        bundle.putInt("KEY_OTP_ACTION", otpAction);
        bundle.putParcelable("data", signUpData);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = bundle;
        mActivity.handler.sendMessage(message);
    }

    /**
     * Opens PasswordLoginFragment with an unchanged clone of the tab data and the top bar hidden.
     */
    private void openPasswordScreen() {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UiCommandBuilder commandBuilder = new UiCommandBuilder()
                .setHomeTabData(tabData)
                .hideTopBar()
                .setPropertyFragmentName(PasswordLoginFragment.class.getName());

        commandBuilder.putParcelable("data", signUpData);
        message.obj = commandBuilder.getBundle();
        mActivity.handler.sendMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the Twitter and Facebook SDKs before the Google check
        // below.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Google sign-in result
            case 101:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleGoogleSignInResult(task);
                break;
        }
    }

    /**
     * Shows the loader, registers the result callback on the LoginManager singleton, then starts
     * login with three read permissions.
     */
    private void loginWithFacebook() {
        loadingDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AppLogger.error(TAG, "**" + loginResult.getRecentlyGrantedPermissions());
                // Right after login the current profile can still be null. In that case a
                // ProfileTracker waits for the first change and then stops itself.
                Profile profile = Profile.getCurrentProfile();
                facebookAuthToken = loginResult.getAccessToken().getToken();

                if (profile != null) {
                    facebookId = profile.getId();
                    fetchFacebookEmail(loginResult.getAccessToken(), profile);
                    // The loader closes as soon as the email lookup starts, before the validate
                    // request has finished.
                    loadingDialog.dismissAllowingStateLoss();
                } else {
                    new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            if (currentProfile != null) {
                                facebookId = currentProfile.getId();
                                fetchFacebookEmail(loginResult.getAccessToken(), currentProfile);
                                loadingDialog.dismissAllowingStateLoss();
                            } else {
                                loadingDialog.dismissAllowingStateLoss();
                                // If no profile arrives, stored fan data is deleted and no
                                // validate request is made.
                                mActivity.getUserController().deleteFanData(mActivity);
                            }
                            stopTracking();
                        }
                    };
                }
            }

            @Override
            public void onCancel() {
                loadingDialog.dismissAllowingStateLoss();
                AppLogger.error(TAG, "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                loadingDialog.dismissAllowingStateLoss();
                AppLogger.error(TAG, error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    /**
     * Asks the Graph API for id, name and email. Either outcome stores the Facebook data and calls
     * validateRequest with "1".
     */
    private void fetchFacebookEmail(AccessToken accessToken, final Profile profile) {
        // A one-element array lets the anonymous callback write the result.
        final String[] email = new String[]{""};
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            email[0] = object.getString("email");
                            storeFacebookData(profile, email[0]);
                            validateRequest("1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            storeFacebookData(profile, "");
                            validateRequest("1");
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void storeFacebookData(Profile profile, String email) {
        // Builds the photo URL from the profile id with a 200 by 200 square size.
        String imageURL = "http://graph.facebook.com/" + profile.getId() + "/picture?type=square&width=200&height=200";
        signUpData = new UserSignUpData();
        signUpData.socialID = profile.getId();
        signUpData.firstName = profile.getFirstName();
        signUpData.lastName = profile.getLastName();
        signUpData.email = email;
        signUpData.userPhoto = imageURL;
        signUpData.requestVia = "1";
        signUpData.socialAuth = facebookAuthToken;
        AppLogger.error(TAG, "Facebook Data: " + signUpData.socialID);
    }

    private void loginWithGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Google results come back through onActivityResult under this same request code.
        startActivityForResult(signInIntent, 101);
    }


    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. Only the status
            // code is logged and no request is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                googleId = account.getId();
                googleAuthToken = account.getIdToken();
                storeGoogleData(account);
                validateRequest("6");
            }
        } catch (ApiException e) {
            AppLogger.error(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    private void storeGoogleData(GoogleSignInAccount account) {
        signUpData = new UserSignUpData();
        signUpData.socialID = account.getId();
        signUpData.firstName = account.getGivenName();
        signUpData.lastName = account.getFamilyName();
        // The photo URL is optional, so null is stored when the account has none.
        signUpData.userPhoto = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        signUpData.email = account.getEmail();
        signUpData.requestVia = "6";
        signUpData.socialAuth = googleAuthToken;
        AppLogger.error(TAG, "Google Data: " + signUpData.socialID);
    }

    private void loginWithTwitter() {
        // Shows the loader until Twitter authorization and the account lookup both finish or fail.
        loadingDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        twitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> userResultTwitter) {
                AppLogger.debug(TAG, "Logged with twitter");
                TwitterSession session = userResultTwitter.data;
                // Token and secret are kept in fields because validateRequest reads them for the
                // Twitter headers.
                twitterAuthToken = session.getAuthToken().token;
                twitterSecret = session.getAuthToken().secret;
                AccountService twitterApiService = TwitterCore.getInstance().getApiClient().getAccountService();
                Boolean enabled = true;
                // The arguments are include entities, skip status and include email, so the
                // returned user can carry an email address.
                twitterApiService.verifyCredentials(enabled, false, enabled).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        User user = userResult.data;
                        twitterId = String.valueOf(user.id);
                        storeTwitterData(user);
                        validateRequest("2");
                        // The loader closes right after the validate request is sent, not when it
                        // completes.
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void failure(TwitterException e) {
                        AppLogger.error(TAG, "*******######*******" + e.getMessage());
                        loadingDialog.dismissAllowingStateLoss();
                    }

                });
            }

            @Override
            public void failure(TwitterException e) {
                AppLogger.error(TAG, "Failed login with twitter");
                loadingDialog.dismissAllowingStateLoss();
                e.printStackTrace();
            }
        });
    }

    private void storeTwitterData(User user) {
        signUpData = new UserSignUpData();
        signUpData.socialID = String.valueOf(user.id);
        // Twitter provides one display name, so all of it goes into firstName and lastName stays
        // unset.
        signUpData.firstName = user.name;
        signUpData.userPhoto = user.profileImageUrl;
        signUpData.email = user.email;
        signUpData.requestVia = "2";
        signUpData.socialAuth = twitterAuthToken;
        signUpData.twitterSecret = twitterSecret;
        AppLogger.error(TAG, "twitter Data: " + signUpData.socialID);
    }

    /**
     * Attaches listeners only for the features that are enabled, matching what setupViews and
     * setupSocialButtons make visible.
     */
    @Override
    public void addObservers() {
        if (appLoginEnabled) {
            continueButton.setOnClickListener(this);
            alternateLoginMethodView.setOnClickListener(this);
        }

        if (facebookLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithFacebook).setOnClickListener(this);
        }
        if (twitterLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithTwitter).setOnClickListener(this);
        }
        if (googleLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithGoogle).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback from the LoginManager singleton so it no longer refers to this
        // fragment.
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    /**
     * Detaches the listeners that addObservers attached, under the same flags.
     */
    @Override
    public void removeObservers() {
        if (appLoginEnabled) {
            continueButton.setOnClickListener(null);
            alternateLoginMethodView.setOnClickListener(null);
        }

        if (twitterLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithTwitter).setOnClickListener(null);
        }
        if (facebookLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithFacebook).setOnClickListener(null);
        }
        if (googleLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithGoogle).setOnClickListener(null);
        }
        if (isAccountMergeDisabled()) {
            if (!appLoginEnabled) {
                rootView.findViewById(R.id.btLoginWithFacebook).setOnClickListener(null);
            }
        }
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }

    /**
     * Shows the merge dialog only when both the allow-merge and show-popup settings are on, and
     * only while the count is below one.
     */
    private void showMergeAccountPopupIfNeeded() {
        if (mergePopupShownCount < 1) {
            // Show merge account dialog
            if (mActivity.getMobAppSettings().isAccountMergeAllowed() && mActivity.getMobAppSettings().isShowMergeAccountPopup()) {
                String mergeMessage = mActivity.getMobAppSettings().getMergeAccountMessage();
                MigrationAlertDialog.showDialog(mActivity.getSupportFragmentManager(), mergeMessage);
                mergePopupShownCount++;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the counter limits the dialog to one showing.
        showMergeAccountPopupIfNeeded();
    }

    /**
     * Uses the compact layout when app login is shown and at least two providers are enabled;
     * otherwise it uses the wide layout. For example, with app login on and only Google enabled,
     * the wide layout shows just the Google button.
     */
    private void setupSocialButtons() {
        if (appLoginEnabled && shouldUseCompactSocialLayout()) {
            socialButtonsStub.setLayoutResource(R.layout.view_stub_social_login_buttons);
            socialButtonsStub.inflate();
            rootView.findViewById(R.id.socialLoginParent).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btLoginWithTwitter).setVisibility(twitterLoginEnabled ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithFacebook).setVisibility(facebookLoginEnabled ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithGoogle).setVisibility(googleLoginEnabled ? View.VISIBLE : View.GONE);
        } else {
            socialButtonsStub.setLayoutResource(R.layout.view_stub_social_login_buttons_wide);
            socialButtonsStub.inflate();
            rootView.findViewById(R.id.socialLoginParent).setVisibility(View.VISIBLE);
            // The separator is hidden only when no provider is enabled. The compact branch cannot
            // reach this case because it needs two providers.
            if (!googleLoginEnabled && !facebookLoginEnabled && !twitterLoginEnabled) {
                rootView.findViewById(R.id.llOrView).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.btLoginWithTwitter).setVisibility(twitterLoginEnabled ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithFacebook).setVisibility(facebookLoginEnabled ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithGoogle).setVisibility(googleLoginEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isAccountMergeDisabled() {
        return !mActivity.getMobAppSettings().isAccountMergeAllowed();
    }

    // True when at least two social logins are enabled
    private boolean shouldUseCompactSocialLayout() {
        return (googleLoginEnabled && facebookLoginEnabled)
                || (facebookLoginEnabled && twitterLoginEnabled)
                || (googleLoginEnabled && twitterLoginEnabled);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both flags must be set. Cancel leaves the screen; confirm clears the flag so later
        // starts skip the dialog.
        if (hideLoginFeatureAlert && showMergeAccountPopup) {
            Utility.showOKAndCancelDialogWithCallback(mActivity, mActivity.getString(R.string.lbl_login_to_use_feature_default), new ActionListener() {
                @Override
                public void onConfirm() {
                    hideLoginFeatureAlert = false;
                }

                @Override
                public void onCancel() {
                    mActivity.onBackPressed();
                }
            });
        }

    }

    private void applyTheme() {
        // A square logo is set directly; otherwise Glide loads the same drawable circle-cropped.
        if (AppConstants.IS_SQUARE_APP_LOGO) {
            appLogoView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon));
        } else {
            Glide.with(mActivity).load(Integer.valueOf(R.drawable.icon)).apply(RequestOptions.circleCropTransform()).into(appLogoView);
        }

        // Opens the database to find the background image stored for this tab's id.
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        String imageUrl = db.getTableSections().getTabBgImage(homeTabData.get_id());

        // The background is shown only for feature id "29" with a non-empty URL. It is darkened
        // with a translucent color filter and cached on disk.
        if (homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(imageUrl)) {
            if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageView backgroundImage = rootView.findViewById(R.id.login_bg);
                backgroundImage.setVisibility(View.VISIBLE);
                backgroundImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
                Glide.with(this).load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(backgroundImage);
            }
        }
        ((GradientDrawable) getYourPinText.getBackground()).setColor(ContextCompat.getColor(mActivity, R.color.gray));
        ((GradientDrawable) getYourPinText.getBackground()).setStroke(2, ContextCompat.getColor(mActivity, R.color.gray));

        // The continue button and the switcher text take the activity's theme colors only when app
        // login is shown. The cast requires the button background to be a GradientDrawable, as the
        // cast on the pin text does.
        if (appLoginEnabled) {
            ((GradientDrawable) continueButton.getBackground()).setColor(mActivity.getBackgroundColor());
            ((GradientDrawable) continueButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
            continueButton.setTextColor(mActivity.getTextColor());

            alternateLoginMethodView.setTextColor(mActivity.getBackgroundColor());

        }
    }
}
