/*
 * Lets a user set a new password for an account that has already been verified by code. onCreate
 * reads the fan id, tab data and OTP action from the arguments. bindViews then builds the form,
 * taking hints from stored login settings and a background from the tab. A tap on the submit
 * button runs the local checks, then a connectivity check, then an authenticated request with the
 * new password and device identifiers. On success the server message is shown and the login screen
 * opens; on failure only the message is shown.
 */
package com.galnevel.user.verification;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import org.json.JSONObject;

public class UpdatePasswordFragment extends TopBarScreen implements View.OnClickListener {

    private AppCompatButton submitButton;
    private AppCompatEditText passwordField;
    private AppCompatEditText reenterField;
    /**
     * Account whose password is changed. It comes from the "fan_id" argument that
     * VerifyOtpFragment.openUpdatePassword puts, and it is sent unchanged as the fan_id request
     * field.
     */
    private String fanId;
    private HomeTabData tabData;
    /**
     * Decides the title, description and button wording in bindViews, and whether updatePassword
     * adds a timestamp.
     */
    private OTPAction otpAction;
    private AppCompatCheckBox toggleCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabData = args.getParcelable("HOME_TAB_DATA");
            fanId = args.getString("fan_id");
            // The action arrives as an enum ordinal, so the order of OTPAction constants must be
            // the same as on the sending side, which puts otpAction.ordinal(). A missing key reads
            // as 0 and maps to the first constant; a number outside the range throws.
            otpAction = OTPAction.values()[args.getInt("KEY_OTP_ACTION")];
        }
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_forgot_pass), null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_user_update_pass, container, false);
        // submitButton and the fields are assigned here; addObservers, removeObservers and submit
        // all dereference them.
        bindViews();
        return rootView;
    }

    private void bindViews() {
        passwordField = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_update_pass_et_pass);
        reenterField = (AppCompatEditText) rootView.findViewById(R.id.frag_retail_update_pass_et_reenter);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.frag_retail_update_pass_btn_create);
        TextView titleText = (TextView) rootView.findViewById(R.id.frag_retail_update_pass_title);
        TextView descText = (TextView) rootView.findViewById(R.id.frag_retail_update_pass_desc);
        toggleCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.frag_retail_update_pass_toggle);

        // The starting tint matches the unchecked state set in the listener below, so the box
        // looks the same before and after its first toggle.
        DimensionUtil.setButtonTint(toggleCheckBox, ContextCompat.getColor(mActivity, R.color.white_transparent_dark));
        toggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the re-entry field is masked or unmasked. passwordField keeps whatever
                // transformation its layout gives it.
                if (isChecked) {
                    reenterField.setTransformationMethod(null);
                    DimensionUtil.setButtonTint(toggleCheckBox, ContextCompat.getColor(mActivity, R.color.white));
                } else {
                    reenterField.setTransformationMethod(new PasswordTransformationMethod());
                    DimensionUtil.setButtonTint(toggleCheckBox, ContextCompat.getColor(mActivity, R.color.white_transparent_dark));
                }
                // re-insert the text so the cursor ends up at the end
                String text = reenterField.getText().toString();
                reenterField.setText("");
                reenterField.append(text);
            }
        });

        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        HomeTabData loginTabData;
        LoginSettingDataModel loginSettingData = null;

        // A failure in any of the three steps is caught and leaves loginSettingData null, which
        // selects the default hints below. Possible failures are a lookup of tab 29 that cannot be
        // used, no stored text, or text that is not valid JSON.
        try {
            loginTabData = HomeTabNavigator.getTabDataById(29);
            String sData = database.getTableSections().getTabLogoUnselected(loginTabData.get_id());
            loginSettingData = app.getJsonParsingData().setLoginSettingData(new JSONObject(sData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginSettingData != null) {
            passwordField.setHint(loginSettingData.getPassword_hint());
            reenterField.setHint(loginSettingData.getReenter_password_hint());
        } else {

            passwordField.setHint(getString(R.string.hint_login_passw_default));
            reenterField.setHint(getString(R.string.hint_login_verify_passw_default));
        }

        // Only FORGOT_PASSWORD swaps in the update wording; every other action keeps the texts
        // from the layout.
        if (otpAction == OTPAction.FORGOT_PASSWORD) {
            submitButton.setText(getString(R.string.label_login_update_pass));
            titleText.setText(getString(R.string.lbl_update_password));
            descText.setText(getString(R.string.lbl_update_password_desc));
        }

        applyTheme();
    }

    private void applyTheme() {
        submitButton.setTextColor(mActivity.getBackgroundColor());

        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        String bgImageURL = database.getTableSections().getTabBgImage(tabData.get_id());

        // The image is shown only when the tab's feature id equals "29", compared ignoring case,
        // and a background URL is stored. The colour filter tints the photo dark, and Glide caches
        // it on disk.
        if (tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29))
                && !SnapTextUtil.isEmpty(bgImageURL)) {
            ImageView bgView = (ImageView) rootView.findViewById(R.id.frag_retail_update_pass_bg);
            bgView.setVisibility(View.VISIBLE);
            bgView.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
            Glide.with(this).load(bgImageURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgView);
        }

        // This check is independent of the image branch. When both apply, the same ImageView gets
        // the gradient as its background and the photo as its content, so the gradient sits behind
        // the image. Colours run from the activity background colour at the top to its text colour
        // at the bottom; a radius of 0 keeps square corners.
        if (mActivity.app.isGradientBackgroundEnabled()) {
            ImageView bgView = (ImageView) rootView.findViewById(R.id.frag_retail_update_pass_bg);
            bgView.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{mActivity.getBackgroundColor(), mActivity.getTextColor()});
            gradientDrawable.setCornerRadius(0);
            bgView.setBackground(gradientDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Only submitButton registers this listener, so every click means submit.
        submit();
    }

    @Override
    public void addObservers() {
        // Clicks do nothing until this runs, and removeObservers detaches the listener again.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        submitButton.setOnClickListener(null);
    }

    private void submit() {
        String password = passwordField.getText().toString();

        // Validation runs before the connectivity check, so a bad form shows its own error even
        // when offline.
        if (validatePasswords(password, reenterField.getText().toString())) {
            if (Utility.isOnline(mActivity)) {
                updatePassword(password);
            } else {
                SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
            }
        }
    }

    /**
     * api to update password
     */
    private void updatePassword(final String password) {
        // The password is trimmed here, which matches the trimmed comparison in validatePasswords.
        ApiRequest apiRequest = new ApiRequest()
                .addHeader("password", password.trim())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("fan_id", fanId);

        // Only SIGNUP adds the timestamp, in whole seconds: 12345678 ms divides down to "12345".
        if (otpAction == OTPAction.SIGNUP) {
            apiRequest.addHeader("timestamp", "" + System.currentTimeMillis() / 1000);
        }

        // Both callbacks expect a JSON string that Gson maps to ResponseObjectData, and both show
        // its result message. Only success hides the keyboard and moves on to the login screen.
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object resultObject) {
                Utility.hideKeyBoard(mActivity);
                AppLogger.info(BaseFragment.TAG, "onSuccess: " + resultObject);
                String result = (String) resultObject;
                ResponseObjectData response = new Gson().fromJson(result, ResponseObjectData.class);
                result = response.getResult().getMessage();
                SnackbarUtils.showLong(rootView, result);
                UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
            }

            @Override
            public void onFailure(Object resultObject) {
                String result = (String) resultObject;
                ResponseObjectData response = new Gson().fromJson(result, ResponseObjectData.class);
                result = response.getResult().getMessage();
                SnackbarUtils.showLong(rootView, result);
            }
        }, "https://backend.example/v2/fans/update_password.json", apiRequest, true);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own message. Spaces
     * are rejected first, so "ab cd", or a blank " ", gets the spaces message rather than the
     * empty one. A password "abc1" with "abc2" re-entered passes both empty checks and fails the
     * final match.
     */
    private boolean validatePasswords(String password, String verify) {
        if (password.contains(" ")) {
            SnackbarUtils.showLong(rootView, R.string.error_msg_password_empty_spaces);
            return false;
        }
        if (TextUtils.isEmpty(password.trim())) {
            SnackbarUtils.showLong(rootView, R.string.error_msg_enter_password);
            return false;
        }
        if (TextUtils.isEmpty(verify.trim())) {
            SnackbarUtils.showLong(rootView, R.string.error_msg_reenter_password);
            return false;
        }

        if (!password.trim().equals(verify.trim())) {
            SnackbarUtils.showLong(rootView, R.string.error_msg_password_mismatch);
            return false;
        }

        return true;
    }
}
