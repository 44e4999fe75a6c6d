/*
 * Shows a screen where a user types a new password and submits it to the backend, along with the
 * phone number or email from the sign-up data passed as arguments. onCreate reads the arguments
 * and the phone-versus-email setting. onCreateView inflates, binds and themes the layout. The
 * submit button only responds between addObservers and removeObservers. A click validates the
 * trimmed input and, when online, sends the request; on success the server message appears as a
 * toast and navigation may follow, while a failure shows a snackbar.
 */
package com.galnevel.user.login;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.forgotpassword.PojoForgotPassword;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.text.MessageFormat;

public class UpdatePasswordFragment extends TopBarScreen implements View.OnClickListener {
    public static final String TAG = "com.galnevel.user.a.g";
    private ImageView appLogo;
    private ImageView backButton;
    private Button updatePasswordButton;
    private TextView appNameText;
    private AppCompatEditText passwordEditText;
    private TextInputLayout passwordLayout;
    private HomeTabData homeTabData;
    private UserSignUpData signUpData;
    /**
     * Set once in onCreate from the app settings. It decides whether the request identifies the
     * user by mobile number and country code or by email.
     */
    private boolean isPhone;
    /**
     * Filled by validatePassword with the trimmed text and read by updatePassword, so validation
     * has to run before each request.
     */
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // homeTabData is used by applyTheme and navigateAfterUpdate, and signUpData by
            // updatePassword, so both arguments are expected to be supplied.
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            signUpData = getArguments().getParcelable("data");
        }
        isPhone = mActivity.getMobAppSettings().isPhone();
        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_update_password, container, false);

        // The order matters because applyTheme and setupViews use the view fields that bindViews
        // fills from rootView.
        bindViews();
        applyTheme();
        setupViews();

        return rootView;
    }

    private void bindViews() {
        appLogo = (ImageView) rootView.findViewById(R.id.ivAppLogo);
        updatePasswordButton = (Button) rootView.findViewById(R.id.btUpdatePassword);
        passwordEditText = (AppCompatEditText) rootView.findViewById(R.id.etPassword);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.tilPassword);
        backButton = (ImageView) rootView.findViewById(R.id.ivBack);
        appNameText = (TextView) rootView.findViewById(R.id.tvAppName);
    }

    private void setupViews() {
        // MessageFormat puts the app name in place of {0}, giving "to " followed by the name.
        appNameText.setText(MessageFormat.format("to {0}", getString(R.string.app_name)));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void applyTheme() {
        // A square logo is set directly; otherwise Glide loads the same icon cropped into a
        // circle.
        if (AppConstants.IS_SQUARE_APP_LOGO)
            appLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, (R.drawable.icon)));
        else
            com.bumptech.glide.Glide.with(mActivity).load(Integer.valueOf(R.drawable.icon)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(appLogo);

        final GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        // The background URL is looked up by the section id in the local database, which is opened
        // just before.
        final String backgroundUrl = database.getTableSections().getTabBgImage(homeTabData.get_id());
        // Sections of feature 29 may show a custom background image behind the form
        boolean watchNowBackground = homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(backgroundUrl);
        // The hidden background view is shown only when the section is feature 29 and a non-empty
        // URL exists. It is darkened by a color filter, and Glide caches the image on disk.
        if (watchNowBackground && backgroundUrl != null && !backgroundUrl.isEmpty()) {
            ImageView bg = (ImageView) rootView.findViewById(R.id.login_bg);
            bg.setVisibility(View.VISIBLE);
            bg.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
            com.bumptech.glide.Glide.with(this).load(backgroundUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(bg);
        }

        ((GradientDrawable) updatePasswordButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) updatePasswordButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        // The text takes the activity text color, set against the fill and 2-pixel stroke above,
        // which use its background color. Those casts require the button background to be a
        // GradientDrawable.
        updatePasswordButton.setTextColor(mActivity.getTextColor());

        backButton.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_white_24dp), ContextCompat.getColor(mActivity, R.color.black)));
    }

    private boolean validatePassword() {
        // Surrounding whitespace is dropped, so input of only spaces counts as empty and sets the
        // error.
        password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_msg_enter_password));
            passwordLayout.setErrorEnabled(true);
            return false;
        }
        // Clearing the error here removes a message left by an earlier empty attempt.
        passwordLayout.setError(null);
        passwordLayout.setErrorEnabled(false);
        return true;
    }

    private void updatePassword() {
        // When offline, no request is built and only a toast is shown.
        if (Utility.isOnline(mActivity)) {
            ApiRequest apiRequest = new ApiRequest().addParam("mobapp_id", app.getMobileAppId())
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            // Phone accounts send mobile_no and countrycode, and other accounts send email, all
            // taken from the sign-up data in the arguments.
            if (isPhone) {
                apiRequest.addParam("mobile_no", signUpData.phone);
                apiRequest.addParam("countrycode", signUpData.countryCode);
            } else {
                apiRequest.addParam("email", signUpData.email);
            }
            apiRequest.addParam("password", password);
            apiRequest.addParam("action", "signin");

            ResultCallback updateCallback = new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is treated as a JSON string, and its result message is shown
                    // before navigating.
                    PojoForgotPassword pojoForgotPassword = new Gson().fromJson((String) response, PojoForgotPassword.class);
                    Toast.makeText(mActivity, pojoForgotPassword.result.message, Toast.LENGTH_SHORT).show();
                    navigateAfterUpdate();
                }

                @Override
                public void onFailure(Object error) {
                    // If the error is not JSON of the expected shape, parsing or the getters throw
                    // and the raw error string is shown instead.
                    try {
                        ResponseObjectData responseObjectData = new Gson().fromJson((String) error, ResponseObjectData.class);
                        String errorMsg = responseObjectData.getResult().getMessage();
                        SnackbarUtils.showLong(rootView, errorMsg);
                    } catch (Exception e) {
                        SnackbarUtils.showLong(rootView, (String) error);
                    }
                }
            };
            // The outcome arrives through updateCallback's onSuccess or onFailure.
            BaseAPIController.callWithAccessToken(mActivity, updateCallback, "https://api.appbackend.example/v3/fans/update_password.json", apiRequest, true);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared for any click before the view id is checked.
        passwordEditText.clearFocus();
        switch (v.getId()) {
            case R.id.btUpdatePassword:
                Utility.hideKeyBoard(mActivity);
                if (validatePassword()) {
                    updatePassword();
                }
                break;
        }
    }

    /**
     * When true, a successful update just returns to the previous screen; nothing in this class
     * sets it.
     */
    private boolean backOnSuccess = false;

    @Override
    public void addObservers() {
        // The listener is attached here rather than in onCreateView, so the button reacts only
        // while observers are added.
        updatePasswordButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        updatePasswordButton.setOnClickListener(null);
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }

    private void navigateAfterUpdate(){
        if (backOnSuccess) {
            mActivity.onBackPressed();
        } else if (UserController.doEnableAutoScreenJumping(mActivity)) {
            try {
                homeTabData.clone();
            } catch (CloneNotSupportedException cns) {
                cns.printStackTrace();
            }
            UserController.disableAutoScreenJumping(mActivity);
            mActivity.getUserController().openNextSectionAfterLogin(mActivity);
        }
    }
}
