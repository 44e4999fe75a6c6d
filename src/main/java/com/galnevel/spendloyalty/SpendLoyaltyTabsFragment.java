/*
 * Hosts the spend-loyalty screen: a ViewFlipper with two pages, points and redeem, under three tab
 * buttons, where the middle button launches a QR scanner instead of switching pages. A scanned
 * code comes back through onActivityResult and is posted with the fan, app and device ids to the
 * earn-points endpoint. The response goes through resultHandler, which opens EarnedPointsFragment
 * on success or shows the server's message. EarnedPointsFragment reports a chosen page back
 * through onOptionSelected, and a back press first returns to the points page. tabData is static,
 * and RedeemDetailsFragment reads it for its error dialog title.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OptionListener so EarnedPointsFragment can switch this screen's page. resultHandler
 * registers this instance as that fragment's static listener.
 */
public class SpendLoyaltyTabsFragment extends TopBarScreen implements OnClickListener, EarnedPointsFragment.OptionListener {
    /**
     * Static, so every onCreate whose arguments are non-null replaces it for all readers,
     * including RedeemDetailsFragment.
     */
    public static HomeTabData tabData;
    private View rootView;
    private ViewFlipper tabFlipper;
    /**
     * Holds a flipper child index (0 or 1), not a tab-button index. The redeem page, child 1, is
     * highlighted as button index 2 in updateTabIcons.
     */
    public int selectedTab = 0;// 0: Points 1: Redeem
    /**
     * Set in onCreateView, so it refers to the fragment whose view was created most recently.
     */
    public static SpendLoyaltyTabsFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        rootView = inflater.inflate(R.layout.spend_loyalty_tabs_layout, null, false);
        tabFlipper = (ViewFlipper) rootView.findViewById(R.id.viewflip);
        setupTabs();
        return rootView;
    }

    private void setupTabs() {
        LinearLayout searchLayout = (LinearLayout) rootView.findViewById(R.id.searchTab);
        LinearLayout filterLayout = (LinearLayout) rootView.findViewById(R.id.filterTab);
        LinearLayout favoriteLayout = (LinearLayout) rootView.findViewById(R.id.favoriteTab);
        RelativeLayout rewardBoardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_leader_board);
        // Assumes the host is a HolderActivity. The leaderboard row is hidden when the app
        // settings turn it off.
        if (!((HolderActivity) getActivity()).getMobAppSettings()
                .isLeaderBoard()) {
            rewardBoardLayout.setVisibility(View.GONE);
        }
        searchLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);

        // Restores the page from selectedTab, which as a field outlives the view. For example,
        // selectedTab 1 shows child 1 and highlights button 2.
        tabFlipper.setDisplayedChild(selectedTab);
        if (selectedTab == 1) {
            updateTabIcons(2);
        } else {
            updateTabIcons(selectedTab);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTab:
                selectedTab = 0;
                tabFlipper.setDisplayedChild(0);
                updateTabIcons(0);
                break;
            // The scan button changes neither selectedTab nor the highlight. It only starts the
            // scanner.
            case R.id.filterTab:
                startQrScanner();
                break;
            case R.id.favoriteTab:
                selectedTab = 1;
                tabFlipper.setDisplayedChild(1);
                // The redeem page is flipper child 1 but the third button, hence index 2 here.
                updateTabIcons(2);
                break;
            default:
                break;
        }

    }

    /**
     * Public so PermissionHelper can call it after a grant with request code 11. It checks only
     * that the device has a camera, and request code 1 is what onActivityResult waits for.
     */
    public void startQrScanner() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1);
        } else {
            Toast.makeText(getActivity(), "Camera feature is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scanner result is handled. The scanned text is read from the "result"
        // extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final String qrCode = data.getStringExtra("result");
            if (Utility.isOnline(getActivity())) {
                getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                // The response is read as a plain string. The parameters are the fan id, the
                // scanned code, the mobile app id and the device id.
                ApiRequest request = new ApiRequest()
                        .setResponseType(ApiRequest.BodyType.STRING)
                        .addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId())
                        .addParam("qr_code", qrCode)
                        .addParam("mobapp_id", app.getMobileAppId())
                        .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                // Logs the analytics event first, then hands the response to resultHandler as a
                // message.
                ResultCallback output = new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        final String finalResult = result.toString();
                        Map<String, String> dataSet = new HashMap<String, String>();
                        dataSet.put("result", finalResult);
                        AnalyticsTracker.getInstance(mActivity)
                                .addEvent("Earn Points", dataSet);
                        if (resultHandler != null) {
                            Message msg = new Message();
                            if (finalResult == null) {
                                msg.what = 0;
                            } else {
                                // what = -1 marks a message carrying the response under "RESULT",
                                // the only case resultHandler handles.
                                msg.what = -1;
                                Bundle bundle = new Bundle();
                                bundle.putString("RESULT", finalResult);
                                msg.setData(bundle);
                            }
                            resultHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Object error) {

                    }
                };
                // Requires the host activity to implement ProgressHandler; otherwise the cast
                // throws ClassCastException. The call shows progress while the request runs.
                app.executeWithProgress((ProgressHandler) mActivity, "https://api.loyalty-backend.example/v1/points/earn_points.json", output, request);
            } else {
                // When offline, a toast replaces the request and the scanned code is dropped.
                Toast.makeText(getActivity(), getActivity().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Resets all three icons and labels to their defaults, then styles one button as selected:
     * white background, dark grey icon and text, and a visible down arrow. The other two get the
     * inverse. An index outside 0–2 resets only images and labels, so the previous color filters
     * and text colors remain.
     */
    private void updateTabIcons(int selectedIndex) {
        ImageView icon1 = (ImageView) rootView.findViewById(R.id.searchicon);
        ImageView icon2 = (ImageView) rootView.findViewById(R.id.filtericon);
        ImageView icon3 = (ImageView) rootView.findViewById(R.id.recenticon);
        icon1.setImageResource(R.drawable.point_loyalty_spend);
        icon2.setImageResource(R.drawable.scan_loyalty_spend);
        icon3.setImageResource(R.drawable.redeem_loyalty_spend);

        TextView text1 = (TextView) rootView.findViewById(R.id.searchtext);
        TextView text2 = (TextView) rootView.findViewById(R.id.filtertext);
        TextView text3 = (TextView) rootView.findViewById(R.id.favoriteTextView);
        text1.setText(getString(R.string.points));
        text2.setText(getString(R.string.scan_to_earn));
        text3.setText(getString(R.string.redeem));
        LinearLayout tab1 = (LinearLayout) rootView.findViewById(R.id.searchTab);
        LinearLayout tab2 = (LinearLayout) rootView.findViewById(R.id.filterTab);
        LinearLayout tab3 = (LinearLayout) rootView.findViewById(R.id.favoriteTab);
        ImageView tab1DownArrow = (ImageView) rootView.findViewById(R.id.tab1DownArrow);
        ImageView tab2DownArrow = (ImageView) rootView.findViewById(R.id.tab2DownArrow);
        ImageView tab3DownArrow = (ImageView) rootView.findViewById(R.id.tab3DownArrow);

        // Index 0 is the points button, 1 is the scan button and 2 is the redeem button.
        switch (selectedIndex) {
            case 0:
                icon1.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), PorterDuff.Mode.SRC_ATOP);
                icon2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon3.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                text1.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));
                text2.setTextColor(Color.WHITE);
                text3.setTextColor(Color.WHITE);
                tab1.setBackground(Utility.getGradientDrawable(Color.WHITE));
                tab2.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab3.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab1DownArrow.setVisibility(View.VISIBLE);
                tab2DownArrow.setVisibility(View.INVISIBLE);
                tab3DownArrow.setVisibility(View.INVISIBLE);
                break;
            case 1:
                icon1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon2.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), PorterDuff.Mode.SRC_ATOP);
                icon3.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                text1.setTextColor(Color.WHITE);
                text2.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));
                text3.setTextColor(Color.WHITE);
                tab1.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend)));
                tab2.setBackground(Utility.getGradientDrawable(Color.WHITE));
                tab3.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend)));
                tab1DownArrow.setVisibility(View.INVISIBLE);
                tab2DownArrow.setVisibility(View.VISIBLE);
                tab3DownArrow.setVisibility(View.INVISIBLE);
                break;
            case 2:
                icon1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                icon3.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), PorterDuff.Mode.SRC_ATOP);
                text1.setTextColor(Color.WHITE);
                text2.setTextColor(Color.WHITE);
                text3.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));
                tab1.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab2.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
                tab3.setBackground(Utility.getGradientDrawable(Color.WHITE));
                tab1DownArrow.setVisibility(View.INVISIBLE);
                tab2DownArrow.setVisibility(View.INVISIBLE);
                tab3DownArrow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onOptionSelected(int option) {
        // selectedTab is stored even when the view is hidden, so setupTabs shows the right page
        // the next time the view is created. The tab highlight is not changed here.
        selectedTab = option;
        if (isVisible() && tabFlipper != null) {
            tabFlipper.setDisplayedChild(option);
        }
    }

    @Override
    public void onBackPressed() {
        // From the redeem tab, back first returns to points. Only from the points tab does it call
        // popBackStackImmediate() on the fragment manager.
        if (selectedTab != 0) {
            onOptionSelected(0);
            // onOptionSelected leaves the highlight alone, so the points button is highlighted
            // here explicitly.
            updateTabIcons(0);
        } else {
            try {
                // getFragmentManager() can return null once the fragment is detached. The
                // resulting NullPointerException is printed instead of crashing.
                getFragmentManager().popBackStackImmediate();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // super.onBackPressed runs in both branches, after the tab reset or after the pop.
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegates to PermissionHelper, which starts the scanner only for request code 11 when
        // every requested permission was granted.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Public so other code can reach it. Messages are processed on the looper of the thread that
     * created the fragment.
     */
    public Handler resultHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A response that arrives after the fragment left its activity is dropped, because the
            // dialog and the navigation both need an activity.
            if (getActivity() == null) {
                return true;
            }
            switch (msg.what) {
                case -1:
                    String responseResult = msg.getData().getString("RESULT");
                    JSONObject jsonObject;
                    try {
                        // The expected response shape is {"result": {"status": ..., "points" or
                        // "message": ...}}. A missing key throws JSONException.
                        jsonObject = new JSONObject(responseResult).getJSONObject("result");
                        String status = jsonObject.getString("status");
                        if (status != null && status.equals("1")) {
                            msg = new Message();
                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle b = new Bundle();
                            b.putString("POINTS", jsonObject.getString("points"));
                            b.putParcelable("HOME_TAB_DATA", tabData);
                            b.putString("PROPERTY_FRAGMENT_NAME", EarnedPointsFragment.class.getName());
                            // Set before navigation so the new EarnedPointsFragment can call
                            // onOptionSelected on this instance.
                            EarnedPointsFragment.listener = SpendLoyaltyTabsFragment.this;
                            msg.obj = b;
                            ((HolderActivity) getActivity()).handler.sendMessage(msg);
                        } else {
                            String errorMsg = jsonObject.getString("message");
                            // On failure only a dialog is shown. Unlike the redeem screen, the
                            // back stack is not popped here.
                            Utility.showDialog(getActivity(), tabData.getTabCustomName(), errorMsg);
                        }
                    } catch (JSONException e) {
                        // Unparseable responses are printed, and the user sees nothing.
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
            // Returns true for every message, including ones that were dropped.
            return true;
        }
    });

}
