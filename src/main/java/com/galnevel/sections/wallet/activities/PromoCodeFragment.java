/*
 * Lets the user type a promo code and redeem it for wallet points. setupViews adds an all-caps
 * filter and accent colors, and setupInfoCard chooses the icon and labels based on
 * AppConstants.BNFT. The button's click listener is attached only while the screen is resumed. On
 * click, a trimmed code longer than five characters is sent as request headers to the redeem-code
 * endpoint; the JSON result either opens a RedeemCodeDialog and resyncs the points or shows the
 * server's message, with analytics events logged for the attempt, success and failure.
 */
package com.galnevel.sections.wallet.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeFragment extends TopBarScreen implements View.OnClickListener,
        Keys {
    private EditText promoEditText;
    private Button promoButton;
    private HomeTabData homeTabData;
    private SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when the fragment has no arguments; it is passed on to getSectionImages
            // in setupInfoCard.
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //noinspection ConstantConditions
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.frag_wallet_prom_code, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        promoEditText = (EditText) rootView.findViewById(R.id.wallet_promo_et);
        // all caps version of the EditText
        InputFilter[] editFilters = promoEditText.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        promoEditText.setFilters(newFilters);
        promoButton = (Button) rootView.findViewById(R.id.wallet_promo_btn);
        promoButton.setTextColor(mActivity.getAccentTextColor2());
        ViewCompat.setBackgroundTintList(promoButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
        setupInfoCard();
    }

    private void setupInfoCard() {
        ImageView icon = (ImageView) rootView.findViewById(R.id.wallet_info_view_icon);
        TextView label1 = (TextView) rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView label2 = (TextView) rootView.findViewById(R.id.wallet_info_view_label_2);
        // BNFT builds show a fixed logo with padding and no background, skipping the section
        // images.
        if (AppConstants.BNFT) {
            int padding = getRes().getDimensionPixelSize(R.dimen.spacing_normal_x);
            icon.setPadding(padding, padding, padding, padding);
            icon.setImageResource(R.drawable.ic_logo_promo_bnft);
            icon.setBackgroundResource(0);
            icon.setBackground(null);
        } else {
            // Uses the second section image, so the list needs at least two entries; with one
            // entry or none, img stays null and the default promo icon is shown.
            List<String> images = WalletPointsManager.getSectionImages(mActivity, homeTabData, 2);
            String img = null;
            if (images != null && images.size() > 1) {
                img = images.get(1);
            }
            if (img != null) {
                // The default icon is shown as a placeholder while the remote image loads, and the
                // image is kept in Glide's disk cache.
                Glide.with(this)
                        .load(img)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.enter_promo_icon))
                        .into(icon);
            } else {
                icon.setImageResource(R.drawable.enter_promo_icon);
            }
        }
        if (AppConstants.BNFT) {
            label1.setText("Redeem BNFT");
            label2.setText("Enter a Promo / Redemption code");
        } else {
            // Both labels embed the wallet points label from the app settings.
            label1.setText(getString(R.string.wallet_promo_info_title, mActivity.getMobAppSettings().getWalletPointsLabel()));
            label2.setText(getString(R.string.wallet_promo_info_desc, mActivity.getMobAppSettings().getWalletPointsLabel()));
        }
    }

    @Override
    public void onPause() {
        // Clicks are handled only between onResume and onPause, so taps during a screen transition
        // are ignored.
        promoButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        promoButton.setOnClickListener(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_promo_btn:
                Utility.hideKeyBoard(mActivity);
                if (!Utility.isOnline(mActivity)) {
                    SnackbarUtils.showLong(rootView, R.string.msg_no_network);
                    return;
                }
                // The code is trimmed before checking, e.g. " ABC123 " becomes "ABC123" (6
                // characters) and is sent, while "ABCDE" (5) is rejected as invalid.
                final String promoText = promoEditText.getText().toString().trim();
                if (promoText.length() > 5) {
                    final Map<String, String> eventData = new HashMap<>();
                    eventData.put("promo_code", promoText);
                    // Logged before the request, so attempts are counted even when the network
                    // call fails.
                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Promo Code Attempted", eventData);
                    ApiRequest request = new ApiRequest();
                    // All values go as headers; the device id is sent twice, as device_id and
                    // receiver_device_id.
                    request.addHeader("mobapp_id", app.getMobileAppId())
                            .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                            .addHeader("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                            .addHeader("code", promoText)
                            .addHeader("request_type", "points")
                            .addHeader("receiver_device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                    request.setResponseType(ApiRequest.BodyType.JSON);
                    // The field is cleared before the response arrives, so a rejected code has to
                    // be typed again.
                    promoEditText.setText("");
                    app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/rewards/validate_redeem_code.json", new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            JSONObject jsonOb;
                            try {
                                // The response is parsed from its string form; a body without a
                                // "result" object falls to the generic error branch below.
                                jsonOb = new JSONObject(object.toString()).optJSONObject("result");
                                if (jsonOb != null) {
                                    // Status is compared as the string "1"; when it matches but
                                    // points is missing or empty, nothing is shown and no event is
                                    // logged.
                                    if (jsonOb.optString("status").equals("1")) {
                                        String points = jsonOb.optString("points", "");
                                        if (!points.isEmpty()) {
                                            new RedeemCodeDialog(points, jsonOb.optString("message"),
                                                    app.getString(R.string.btn_lbl_awesome), new ResultCallback() {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    // Confirming the dialog leaves this screen through a
                                                    // back press.
                                                    mActivity.onBackPressed();
                                                }

                                                @Override
                                                public void onFailure(Object object) {
                                                }
                                            }, RedeemCodeDialog.CodeType.PROMO_CODE, true)
                                                    .show(mActivity.getSupportFragmentManager(), "promo_dialog");

                                            // Points are resynced after every server answer with a
                                            // result object, success or not.
                                            WalletPointsManager.syncUserPoints(mActivity, null, true);
                                            eventData.put("points_earned", points);
                                            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Promo Code Success", eventData);
                                        }
                                    } else {
                                        SnackbarUtils.showLong(rootView, jsonOb.optString("message"));
                                        WalletPointsManager.syncUserPoints(mActivity, null, true);
                                        eventData.put("message", jsonOb.optString("message"));
                                        AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Promo Code Failed", eventData);
                                    }
                                } else {
                                    SnackbarUtils.showShort(rootView, R.string.network_msg_error);
                                    WalletPointsManager.syncUserPoints(mActivity, null, true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object failureMsg) {
                            SnackbarUtils.showShort(rootView, getResources().getString(R.string.network_msg_error));
                        }
                    },  request);
                } else if (!promoText.trim().isEmpty()) {
                    SnackbarUtils.showShort(rootView, R.string.msg_error_promo_invalid);
                } else {
                    SnackbarUtils.showShort(rootView, R.string.msg_error_empty_promo);
                }
                break;
        }
    }

}
