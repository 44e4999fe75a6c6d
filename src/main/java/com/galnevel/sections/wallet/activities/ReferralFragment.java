/*
 * Shows the fan's own referral code, opens the invite screen to share it, and lets the fan enter
 * another person's code once. setupViews fills in the code, applies accent colors and an all-caps
 * filter, and calls showAppliedState, which locks the input when the fan model already holds a
 * reference code. applyReferralCode checks the length and sends the code to the voucher endpoint.
 * On status 1 it stores the code on the fan model, saves the user, locks the input and shows a
 * RedeemCodeDialog with money or points depending on referEarnForMoney; other statuses show the
 * server message.
 */
package com.galnevel.sections.wallet.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.ContactInviteFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferralFragment extends TopBarScreen implements View.OnClickListener, Keys {

    private TextView shareCodeView;
    private TextView applyCodeView;
    private EditText referralEditText;
    private TextView referralCodeView;
    private ImageView applyIcon;
    private boolean referEarnForMoney;
    private String referralCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to true when the key is absent, but stays false when the fragment has no
            // arguments at all.
            referEarnForMoney = getArguments().getBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_refer_earn_2, container, false);
        Utility.enableWindowResizing(mActivity);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        applyIcon = (ImageView) rootView.findViewById(R.id.ivApplyCode);
        shareCodeView = (TextView) rootView.findViewById(R.id.tvShareCode);
        applyCodeView = (TextView) rootView.findViewById(R.id.tvApplyCode);
        referralCodeView = (TextView) rootView.findViewById(R.id.tvReferralCode);
        applyCodeView.setOnClickListener(this);
        shareCodeView.setOnClickListener(this);
        referralEditText = (EditText) rootView.findViewById(R.id.wallet_ref_et);
        // The fan's own code, shown so it can be shared; it is separate from the reference code
        // the fan applies.
        referralCode = mActivity.getFanModel2().getReferralCode();
        referralCodeView.setText(referralCode);

        applyColors();
        // Runs after applyColors so that, when a code is already applied, its grey styling
        // replaces the accent colors.
        showAppliedState();

        InputFilter[] editFilters = referralEditText.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        referralEditText.setFilters(newFilters);
    }

    private void applyColors() {
        applyCodeView.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_solid_right_rounded), mActivity.getAccentColor2()));
        shareCodeView.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.rectangle_round_grey_border_2dp), mActivity.getAccentColor2()));
        applyCodeView.setTextColor(mActivity.getAccentTextColor2());
        shareCodeView.setTextColor(mActivity.getAccentTextColor2());
        applyIcon.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_coupon_with_circle), mActivity.getAccentColor2()));
    }

    @Override
    public void onClick(View view) {
        // Clearing focus on any click drops the cursor from the code field before the action runs.
        referralEditText.clearFocus();

        switch (view.getId()) {
            case R.id.tvShareCode:
                openShareScreen();
                break;
            case R.id.tvApplyCode:
                applyReferralCode();
                break;
        }
    }

    private void openShareScreen() {
        Bundle bundle = new Bundle();
        // Asks the host activity's handler to open ContactInviteFragment as a child screen,
        // passing the money-or-points flag through the bundle.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        bundle.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", referEarnForMoney);
        bundle.putString("PROPERTY_FRAGMENT_NAME", ContactInviteFragment.class.getName());
        msg.obj = bundle;
        mActivity.handler.sendMessage(msg);
    }

    private void applyReferralCode() {
        final String code = referralEditText.getText().toString().trim();
        Utility.hideKeyBoard(mActivity);
        // Same rule as promo codes: more than five characters after trimming, e.g. "REF123" is
        // sent and "REF12" is rejected.
        if (code.length() > 5) {
            final Map<String, String> eventData = new HashMap<>();
            eventData.put("used_code", code);
            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Referral Code Earn Attempted", eventData);
            ApiRequest request = new ApiRequest();
            request.addHeader("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                    .addHeader("mobapp_id", app.getMobileAppId())
                    .addHeader("code", code)
                    .addHeader("type", "reference")
                    .addHeader("platform", "2")
                    .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            request.setResponseType(ApiRequest.BodyType.JSON);

            app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/points/redeem_voucher.json", new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The response is cast straight to JSONObject, relying on the JSON response
                    // type set above; a null "result" ends the callback with no message.
                    JSONObject jsonObject = ((JSONObject) object).optJSONObject("result");

                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status", 0);
                        if (status == 1) {
                            // The code is stored and the user saved first, so showAppliedState
                            // finds it and locks the field.
                            mActivity.getFanModel2().setReferenceCode(code);
                            //save to user preferences
                            mActivity.getUserController().saveCurrentUser(mActivity);
                            showAppliedState();
                            // Both amounts default to "0" when missing; the dialog shows money
                            // when referEarnForMoney is true and points otherwise.
                            String points = jsonObject.optString("points", "0");
                            String money = jsonObject.optString("money", "0");
                            RedeemCodeDialog dialog = new RedeemCodeDialog(referEarnForMoney ? money : points, jsonObject.optString("message"), getString(R.string.btn_label_nice), null,
                                    referEarnForMoney ? RedeemCodeDialog.CodeType.REFERRAL_MONEY : RedeemCodeDialog.CodeType.REFERRAL, false);
                            dialog.show(mActivity.getSupportFragmentManager(), "referral_dialog");
                            WalletPointsManager.syncUserPoints(mActivity, null, true);
                            // The analytics event records points even when money was shown.
                            eventData.put("points_earned", points);
                            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Referral Code Earn Success", eventData);
                        } else {
                            // The server message is used when present, otherwise a default
                            // redemption error.
                            SnackbarUtils.showLong(rootView, jsonObject.optString("message", getString(R.string.wallet_redemption_error_default_message)));
                            eventData.put("message", jsonObject.optString("message", getString(R.string.wallet_redemption_error_default_message)));
                            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Referral Code Earn Failed", eventData);
                        }
                    }
                }

                @Override
                public void onFailure(Object object) {
                    SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
                }
            }, request);
        } else {
            // code is already trimmed here, so this separates a too-short code from an empty
            // field.
            if (!code.trim().isEmpty()) {
                SnackbarUtils.showShort(rootView, getString(R.string.error_msg_invalid_referral_code));
            } else {
                SnackbarUtils.showShort(rootView, getString(R.string.error_msg_enter_a_code));
            }
        }
    }


    private void showAppliedState() {
        String referenceCode = mActivity.getFanModel2().getReferenceCode();
        // A reference code that is empty or the literal text "null" (any case) counts as not
        // applied.
        if (!TextUtils.isEmpty(referenceCode) && !referenceCode.equalsIgnoreCase("null")) {
            applyCodeView.setText("APPLIED");
            applyCodeView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            applyCodeView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_solid_right_rounded_grey));
            referralEditText.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_half_rounded_grey));
            referralEditText.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
            referralEditText.setText(referenceCode);
            // The field can no longer be edited and the apply button loses its listener, so a code
            // can only be applied once per screen.
            referralEditText.setFocusable(false);
            referralEditText.setFocusableInTouchMode(false);
            applyCodeView.setOnClickListener(null);
        }
    }
}
