/*
 * Shows a scan button and an info panel for earning wallet points by QR code, and sends each
 * scanned code to the points API. A tap on the button or on the info icon goes through
 * ScanPermissionHelper, which either calls openCamera at once or asks for the camera permission
 * and calls it back from onRequestPermissionsResult. openCamera starts the capture screen through
 * the parent fragment with request code 1. onActivityResult then posts the returned code with the
 * fan, app and device ids as headers. The reply decides between a reward dialog with a points sync
 * and an error dialog, and each step is logged to analytics.
 */
package com.galnevel.sections.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletScanFragment extends TopBarScreen implements View.OnClickListener, Keys {
    private HomeTabData homeTabData;
    private AppCompatButton scanButton;

    public WalletScanFragment() {
    }

    /**
     * Reads the tab data passed in the arguments under HOME_TAB_DATA; with no arguments
     * homeTabData stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet_scan, container, false);
        setupScanButton();
        return rootView;
    }

    /**
     * Tints the button with the activity's second accent colors; its click listener is attached
     * only in onResume, not here.
     */
    private void setupScanButton() {
        scanButton = (AppCompatButton) rootView.findViewById(R.id.wallet_scan_btn);
        scanButton.setTextColor(mActivity.getAccentTextColor2());
        ViewCompat.setBackgroundTintList(scanButton, ColorStateList.valueOf(mActivity.getAccentColor2()));

        setupInfoView();
    }

    /**
     * Fills the info panel; the icon shares this fragment's click handler, so tapping it starts
     * the same camera flow as the scan button.
     */
    private void setupInfoView() {
        ImageView icon = (ImageView) rootView.findViewById(R.id.wallet_info_view_icon);
        icon.setOnClickListener(this);
        TextView label1 = (TextView) rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView label2 = (TextView) rootView.findViewById(R.id.wallet_info_view_label_2);

        icon.setImageResource(R.drawable.qr_code_logo);
        // label1 is hidden here and neither branch below shows it again, so only label2 can be
        // visible, and only when BNFT is off.
        label1.setVisibility(View.GONE);
        label1.setText(R.string.wallet_scan_info_title);

        if (AppConstants.BNFT) {
            label2.setVisibility(View.GONE);
            label1.setVisibility(View.GONE);
        } else {
            // The description embeds the app's configured label for wallet points.
            label2.setText(getString(R.string.wallet_scan_info_desc, mActivity.getMobAppSettings().getWalletPointsLabel()));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {

        AppLogger.error("xxxxxxxxxxxxxxx", "xxxxxxxxxxx");
        super.onActivityResult(requestCode, resultCode, data);

        // 1 is the request code openCamera uses, and only a RESULT_OK return carries a scanned
        // code.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The capture screen returns the decoded text under the result extra; it is sent
                // unchanged as the qr_code header.
                String qrResultString = data.getStringExtra("result");
                if (Utility.isOnline(getActivity())) {
                    // One map feeds all three analytics events; it is empty for the attempt and
                    // gains points_earned or message only once the reply arrives.
                    final Map<String, String> params = new HashMap<>();

                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet QR Scan Attempted", params);

                    getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                    ApiRequest request = new ApiRequest()
                            .addHeader("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                            .addHeader("qr_code", qrResultString)
                            .addHeader("mobapp_id", app.getMobileAppId())
                            .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                            .setResponseType(ApiRequest.BodyType.JSON);

                    ResultCallback registerResultCallback = new ResultCallback() {
                        @Override public void onSuccess(final Object result) {
                            // The reply's result object holds status, message and, on success,
                            // points; a missing result object shows nothing at all.
                            JSONObject resultString = ((JSONObject) result).optJSONObject("result");
                            AppLogger.warn("QR", "onSuccess: resultString: " + resultString);
                            if (resultString != null) {
                                // Status 1 means the code was redeemed; a missing status counts as
                                // 0 and takes the failure branch, and any other value shows
                                // nothing. For example, status 1 with points "25" shows a dialog
                                // with 25 and logs points_earned=25.
                                if (resultString.optInt("status", 0) == 1) {
                                    String points = resultString.optString("points", "0");
                                    RedeemCodeDialog redeemDialog = new RedeemCodeDialog(points, resultString.optString("message"), app.getString(AppConstants.BNFT ? R.string.btn_label_got_it : R.string.btn_label_loving_it), null, RedeemCodeDialog.CodeType.SCAN, false);
                                    mActivity.getSupportFragmentManager().beginTransaction().add(redeemDialog, "scan_dialog").commit();
                                    // Refreshes the stored point balance after a successful
                                    // redeem, with no callback.
                                    WalletPointsManager.syncUserPoints((BaseActivity) mActivity, (ResultCallback) null, true);
                                    params.put("points_earned", points);
                                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet QR Scan Success", params);
                                } else if (resultString.optInt("status", 0) == 0) {
                                    // Shows the server's message, or Attempt failed! when it has
                                    // none; both buttons only close the dialog.
                                    new DialogWithImageAndText(mActivity, resultString.optString("message", "Attempt failed!"), "", "OK", "", new DialogWithImageAndText.OnButtonClickListener() {
                                        @Override public void onOkayButtonClicked() {
                                            AppLogger.error(BaseFragment.TAG, "OkayClicked");
                                        }

                                        @Override public void onCancelButtonClicked() {
                                        }
                                    });

                                    params.put("message", resultString.optString("message", "Attempt failed!"));
                                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet QR Scan Failed", params);
                                }
                            }
                        }

                        // Network or request failures show a short generic error instead of any
                        // dialog.
                        @Override public void onFailure(final Object errorMessage) {
                            SnackbarUtils.showShort(rootView, getResources()
                                    .getString(R.string.network_msg_error));
                        }
                    };

                    // Runs the request behind the activity's progress indicator, which needs the
                    // activity to be a ProgressHandler.
                    app.executeWithProgress(
                            (ProgressHandler) mActivity,
                            "https://api.backend.example/v1/points/earn_points.json",
                            registerResultCallback,
                            request
                    );
                } else {
                    // When offline, nothing is sent and the scanned code is dropped.
                    SnackbarUtils.showLong(rootView, getResources().getString(R.string.msg_no_network));
                }
            }
        }
    }

    /**
     * ScanPermissionHelper calls this once the camera permission is held; without camera hardware
     * it only shows an error.
     */
    public void openCamera() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // The capture screen is launched from the parent fragment with request code 1, the
            // same code onActivityResult checks.
            getParentFragment().startActivityForResult(intent, 1);
        } else {
            SnackbarUtils.showLong(rootView, getString(R.string.error_hardware_camera));
        }
    }

    /**
     * Passes only the request code and the grant results on; the helper opens the camera when its
     * own request code comes back fully granted, and ignores denials.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ScanPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        ScanPermissionHelper.requestCamera(this);
    }

    /**
     * The listener is removed while paused and restored in onResume, so taps while the fragment is
     * not in the foreground do nothing.
     */
    @Override
    public void onPause() {
        scanButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        scanButton.setOnClickListener(this);
        super.onResume();
    }
}
