/*
 * Shows one loyalty reward and lets the user reserve or redeem it. Fragment arguments supply the
 * reward model, tab data and points label; when a DATE argument is present the screen shows a past
 * redemption and the button has no click listener. Pressing the button checks the balance for the
 * reward's redemption channel, then calls the reserve endpoint for reward type "3", starts catalog
 * checkout when the reward has items, or asks for location and opens a location picker whose
 * choice arrives in onResult, which calls the redeem endpoint. A successful status is packed into
 * a Bundle sent to the activity's handler, naming RedeemCongratsFragment. One analyticsParams map
 * is reused for the screen, attempt, success and failure events.
 */
package com.galnevel.sections.wallet.purchasesuccess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.ActivityState;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.spendloyalty.RedeemCongratsFragment;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the result target of LocationPickerDialog through the wallet ResultCallback interface,
 * and as the click listener for the action button and the top image.
 */
public class RedeemDetailFragment extends TopBarScreen
        implements View.OnClickListener, com.galnevel.sections.wallet.dialog.ResultCallback, Keys {

    private static final String TAG = "d";

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView topImage;
    private TextView pointsText;
    private TextView descriptionText;
    private Button actionButton;

    /**
     * Holds the open location picker so it can be closed before a new one opens or once a location
     * comes back in onResult.
     */
    private LocationPickerDialog locationDialog;

    private HomeTabData tabData;
    private SpendLoyaltyGetRedeemsModel redeemModel;
    /**
     * Non-null only for a past redemption; bindViews uses it to pick between a clickable action
     * button and a read-only summary.
     */
    private String date;
    /**
     * Filled from the arguments for a past redemption, or from the picked location in onResult and
     * later passed on as LOCATION_NAME.
     */
    private String locationName;
    private String redeemId;
    private String barCode;
    /**
     * Unit word placed in the points text and the balance error messages; arguments can replace
     * it.
     */
    private String pointsLabel = "points";
    /**
     * Created in onCreate and reused by later events, so location keys added in onResult also go
     * out with the success and failure events.
     */
    private Map<String, String> analyticsParams;

    private int textColor;
    private int backgroundColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fields take the activity's colors crosswise: textColor holds its background color
        // and backgroundColor its text color, and applyColors uses them as they are.
        this.textColor = mActivity.getBackgroundColor();
        this.backgroundColor = mActivity.getTextColor();
    }

    @Override
    public void onCreate(Bundle intentData) {
        super.onCreate(intentData);
        Bundle b = getArguments();
        if (b != null) {
            tabData = b.getParcelable("HOME_TAB_DATA");
            redeemModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            // Without the key this falls back to "points".
            pointsLabel = b.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
            // The DATE key alone switches the screen to past-redemption mode; location, redeem id
            // and bar code are read only in that case.
            if (b.containsKey("DATE")) {
                date = b.getString("DATE");
                locationName = b.getString("LOCATION_NAME");
                redeemId = b.getString("REDEEM_ID");
                barCode = b.getString("BAR_CODE");
            } else {
                // A null date puts bindViews into live mode, where the button can be pressed.
                date = null;
            }
        }

        // The map starts with the reward id and name; onResult later adds location keys to this
        // same map.
        analyticsParams = new HashMap<>();
        analyticsParams.put("reward_id", redeemModel.getId());
        analyticsParams.put("reward_name", redeemModel.getTitle());
        // Logs the screen-view event with the reward id and name.
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_details), analyticsParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_redeem_details, container, false);
        // bindViews must run before applyColors, which styles the views that bindViews finds; in
        // the other order those fields are still null.
        bindViews();
        applyColors();
        return rootView;
    }

    /**
     * Finds the views of the screen and fills them from the reward.
     */
    private void bindViews() {

        toolbar = (Toolbar) rootView.findViewById(R.id.redeem_detail_toolbar);

        pointsText = (TextView) rootView.findViewById(R.id.redeem_detail_pts);
        descriptionText = (TextView) rootView.findViewById(R.id.redeem_detail_desc);
        topImage = (ImageView) rootView.findViewById(R.id.redeem_detail_top_bg);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.redeem_detail_collapsing_toolbar);
        actionButton = (Button) rootView.findViewById(R.id.redeem_detail_btn);
        // When no reward model came in, the views keep their layout defaults and neither click
        // listener is set.
        if (redeemModel != null) {
            // Live mode: only here does the button get a click listener, so a past redemption
            // cannot be redeemed again from this screen.
            if (date == null) {
                actionButton.setOnClickListener(this);

                if (redeemModel.getRewardType().equals("3")) {
                    actionButton.setText("RESERVE NOW");
                }
            } else {
                // For reward type "3" the button reads "Spent on <date as dd, MMM yyyy> at
                // <locationName>"; any other type reads "Redeemed on …".
                String text = redeemModel.getRewardType().equals("3")? "Spent " : "Redeemed ";
                actionButton.setText(text + "on "+ Utility.getTimeBasedOnTimeZoneWithGMT(date, "dd, MMM yyyy") + " at " + locationName);
            }

            String text = redeemModel.getRewardType().equals("3")? "Spend " : "Redeem ";
            // Example: type "1", 50 points and label "points" give "Redeem 50 points"; type "3"
            // gives "Spend 50 points".
            pointsText.setText(text + redeemModel.getRedemption_points() + " " + pointsLabel);
            collapsingToolbar.setTitle(redeemModel.getTitle());
            descriptionText.setText(redeemModel.getDescription());

            String image = redeemModel.getImage();

            // Get screen width and height in pixels
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // The wide placeholder shows both while loading and on error. DiskCacheStrategy.ALL
            // is passed as the Glide disk cache strategy.
            Glide.with(this)
                    .load(image)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_wide).error(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(topImage);
            // Tapping the image opens the photo viewer through onClick.
            topImage.setOnClickListener(this);
        }
    }

    /**
     * Applies the crossed colors set in onAttach to the points badge, toolbar title and collapsing
     * toolbar, and the activity's second accent colors to the button.
     */
    private void applyColors() {
        pointsText.setTextColor(this.textColor);
        pointsText.setBackgroundColor(this.backgroundColor);
        toolbar.setTitleTextColor(this.backgroundColor);
        collapsingToolbar.setCollapsedTitleTextColor(this.backgroundColor);
        collapsingToolbar.setBackgroundColor(this.textColor);
        collapsingToolbar.setContentScrimColor(this.textColor);
        rootView.findViewById(R.id.redeem_detail_top_bg).setBackgroundColor(this.textColor);
        actionButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getAccentColor2()));
        actionButton.setTextColor(mActivity.getAccentTextColor2());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.redeem_detail_btn:

                // Channel 0 checks the points balance and channel 1 the money balance; any other
                // value skips both checks and goes straight to the online check.
                if (redeemModel.getRedemptionVia() == 0) {
                    if (WalletPointsManager.totalPoints == 0) {
                        String msg = app.getString(R.string.error_msg_less_points_zero, pointsLabel);
                        SnackbarUtils.showShort(rootView, msg);
                        return;
                    } else if (Integer.valueOf(redeemModel.getRedemption_points()) > WalletPointsManager.totalPoints) {
                        String msg = app.getString(R.string.error_msg_less_points_redeem, String.valueOf(WalletPointsManager.totalPoints), mActivity.getMobAppSettings().getWalletPointsLabel());
                        SnackbarUtils.showShort(rootView, msg);
                        return;
                    }
                } else if (redeemModel.getRedemptionVia() == 1) {
                    if (WalletPointsManager.getTotalMoney() == 0) {
                        String msg = app.getString(R.string.error_msg_less_money_zero, pointsLabel);
                        SnackbarUtils.showShort(rootView, msg);
                        return;
                    } else if (Integer.valueOf(redeemModel.getRedemption_points()) > WalletPointsManager.getTotalMoney()) {
                        String msg = app.getString(R.string.error_msg_less_money_redeem, String.valueOf(WalletPointsManager.totalPoints), pointsLabel);
                        SnackbarUtils.showShort(rootView, msg);
                        return;
                    }

                }

                // Every server path needs a connection; offline, only the no-network snackbar
                // shows.
                if (Utility.isOnline(mActivity)) {
                    // Reward type "3" is reserved with a single call, with no location step.
                    if (redeemModel.getRewardType().equals("3")) {
                        // The reserve request passes the app id, fan id, device id, current time
                        // in Unix seconds and the reward id as headers.
                        ApiRequest request = new ApiRequest()
                                .addHeader("mobapp_id", app.getMobileAppId())
                                .addHeader("fan_id", mActivity.getFanId2())
                                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                                .addHeader("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                                .addHeader("reward_id", redeemModel.getId());

                        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                            @Override
                            public void onSuccess(Object com) {
                                String result = (String) com;
                                ResponseObjectData responseObjectData = new Gson().fromJson(result, ResponseObjectData.class);
                                // The server message is shown whatever the status is.
                                String message = responseObjectData.getResult().getMessage();
                                JsonObject data = responseObjectData.getResult().getData();
                                SnackbarUtils.showLong(rootView, message);
                                // The raw JSON is parsed again to read result.status; only the
                                // string "1" goes on to handleRedeemResult, and a missing or null
                                // status leaves just the snackbar.
                                JsonObject resultObject = new Gson().fromJson(result, JsonObject.class).getAsJsonObject("result");
                                if (resultObject != null && resultObject.has("status") && !resultObject.get("status").isJsonNull()
                                        && "1".equals(resultObject.get("status").getAsString())) {
                                    handleRedeemResult(data);
                                }
                            }

                            @Override
                            public void onFailure(Object com) {

                            }
                        }, "https://api.rewards-server.example/v1/rewards/reserve_reward.json", request, true);
                    } else {
                        // A reward with items goes to catalog checkout under the tab's custom
                        // name; a reward without items needs a location.
                        if (redeemModel.getRewardItems().size() > 0 && !redeemModel.getRewardType().equals("3")) {
                            CatalogFacade.startRewardCheckout(mActivity, redeemModel.getRewardItems(), tabData.getTabCustomName());
                            AppLogger.info(TAG, "onClick: REDEEM SIZE> 0" + redeemModel.getRewardItems().size());
                        } else {
                            // Asks for location access with wallet-specific text; confirm and
                            // cancel both end in the location picker, with or without nearby
                            // outlets.
                            LocationTracker.getInstance().updateLocationWithCustomMessage(mActivity, true,getString(R.string.location_access_dialog_wallet), getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby), new com.galnevel.core.util.ActionListener() {
                                @Override
                                public void onConfirm() {

                                    AppLogger.info(TAG, "onClick: REDEEM SIZE =1");
                                    // With location already on, the picker opens at once and
                                    // includes nearby outlets.
                                    if (LocationTracker.getInstance().isLocationProviderEnabled(mActivity)) {
                                        showLocationPicker(true);
                                        AppLogger.info(TAG, "onOkClicked: REDEEM LOC ON");
                                    } else {
                                        AppLogger.info(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                                        // A loader covers the wait while location is still off.
                                        final LoaderDialog loader = new LoaderDialog();
                                        loader.init(mActivity, "", null, false);
                                        loader.show(mActivity.getFragmentManager(), "loader");
                                        // Give the location provider a few seconds before checking again
                                        rootView.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (LocationTracker.getInstance().isLocationProviderEnabled(mActivity)) {
                                                    if (loader != null && isAdded()) {
                                                        loader.dismissAllowingStateLoss();
                                                    }
                                                    showLocationPicker(true);
                                                } else {
                                                    // Location still off: a toast shows and the picker
                                                    // opens without nearby outlets.
                                                    ToastUtils.showShortToast(mActivity, app.getString(R.string.toast_location_not_detected));
                                                    if (loader != null && RedeemDetailFragment.this.isAdded()) {
                                                        loader.dismissAllowingStateLoss();
                                                    }
                                                    showLocationPicker(false);
                                                }
                                            }
                                        }, 5000);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Declining location still lets the user pick an outlet by
                                    // hand, just without nearby outlets.
                                    showLocationPicker(false);
                                    AppLogger.info(TAG, "onCancelClicked: REDEEM LOC DENIED");
                                }
                            });
                        }
                    }
                } else {
                    SnackbarUtils.showShort(rootView, getString(R.string.msg_no_network));
                }

                break;

            // Passes the reward, its title and its description as extras to the photo viewer.
            case R.id.redeem_detail_top_bg:
                Intent goToImageViewer = new Intent();
                Bundle inFo = new Bundle();

                inFo.putParcelable("DATA_BUNDLE_TEAM_MEMBER", redeemModel);
                inFo.putString("heading", redeemModel.getTitle());
                inFo.putString("content", redeemModel.getDescription());

                goToImageViewer.putExtras(inFo);
                // PhotoViewerFragment is started as an activity through setClass on the Intent.
                goToImageViewer.setClass(mActivity, PhotoViewerFragment.class);
                startActivity(goToImageViewer);
        }
    }

    /**
     * Called by LocationPickerDialog with the chosen LocationDataModel. The cast assumes that
     * type. The dialog is closed first, so it is never left open over the result.
     */
    @Override
    public void onResult(Object result) {

        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }

        LocationDataModel location = (LocationDataModel) result;

        if (Utility.isOnline(mActivity)) {
            // The location id is turned into text by string joining, so id 12 becomes "12"; the
            // branch is added only when it is not empty.
            analyticsParams.put("location_id", location.getId() + "");
            analyticsParams.put("location_name", location.getName());
            if (!TextUtils.isEmpty(location.getBranch())) {
                analyticsParams.put("location_branch", location.getBranch());
            }
            // Logs the attempt event with the reward and location keys.
            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Redemption Attempted", analyticsParams);

            // Example: name "Mall" and branch "North" give "Mall, North"; an empty branch leaves a
            // trailing ", ".
            locationName = location.getName() + ", " + location.getBranch();

            mActivity.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            // Every redeem input goes in the query string: fan, app, device, reward, redemption
            // channel and the picked location id.
            String serverUrl = "https://api.rewards-server.example/v2/rewards/redeem_reward.json?fan_id=" + mActivity.getFanId2() + "&mobapp_id=" + app.getMobileAppId() + "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity) + "&reward_id=" + redeemModel.getId() + "&redemption_via=" + redeemModel.getRedemptionVia() + "&location_id=" + location.getId();

            ResultCallback resultCallback = new ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    // toString is called on the raw result before the null check below.
                    String response = result.toString();
                    if (responseHandler != null) {
                        Message message = new Message();

                        if (response == null) {
                            message.what = 0;
                        } else {
                            // what = -1 marks a message that carries the response; responseHandler
                            // acts only on that value.
                            message.what = -1;
                            Bundle data = new Bundle();
                            data.putString("RESULT", response);
                            message.setData(data);
                        }

                        // The balance is synced as soon as any response arrives, before its status
                        // is read.
                        WalletPointsManager.syncUserPoints((BaseActivity) mActivity, null, true);

                        // Log analytics event
                        AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Redemption Success", analyticsParams);

                        // Log analytics event
                        Map<String, String> eventAttrsTwo = new HashMap<>();
                        // The full response text is logged as the "result" attribute of the Earn
                        // Points event.
                        eventAttrsTwo.put("result", response);
                        eventAttrsTwo.put("reward_id", redeemModel.getId());
                        AnalyticsTracker.getInstance(mActivity).addEvent("Earn Points", eventAttrsTwo);

                        // The message goes out last, so the sync and both events are started
                        // before the response is parsed.
                        responseHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Object errorResponse) {
                    // A failed call shows a generic network error and logs the failed event with
                    // the same params map.
                    SnackbarUtils.showShort(rootView, app.getString(R.string.network_msg_error));

                    // Log analytics event
                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Redemption Failed", analyticsParams);
                }
            };

            ApiRequest request = new ApiRequest();
            // The redeem call sends an empty ApiRequest, since every value is already in the URL.
            app.executeAsync(mActivity, serverUrl, resultCallback, request);
        } else {
            SnackbarUtils.showShort(rootView, app.getString(R.string.msg_no_network));
        }
    }

    /**
     * Shows an OK dialog naming the points label; on confirm it opens the outlet picker, which
     * includes nearby outlets only when includeNearby is true. Cancel does nothing.
     */
    private void showLocationPicker(final boolean includeNearby) {

        Utility.showOKDialogWithCallback(mActivity, app.getString(R.string.alert_spend_loyalty_location, pointsLabel), new ActionListener() {
            @Override
            public void onConfirm() {
                // Closes any picker still open first, so only one is ever shown.
                if (locationDialog != null) {
                    locationDialog.dismissAllowingStateLoss();
                    locationDialog = null;
                }
                // Passing this fragment makes the picker report its choice through onResult.
                locationDialog = new LocationPickerDialog(RedeemDetailFragment.this, Utility.getAllAppOutletLocations(mActivity), includeNearby);
                locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Turns a successful reserve response into a message for the activity's handler, with the
     * redeem id, bar code, optional offer title, tab data and RedeemCongratsFragment as the
     * fragment name.
     */
    private void handleRedeemResult(JsonObject data) {

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle b = new Bundle();
        // bar_code and redeem_id must be present: Gson's get returns null for a missing member,
        // and getAsString then throws.
        barCode = data.get("bar_code").getAsString();
        b.putString("REWARD_ID", data.get("redeem_id").getAsString());
        b.putString("BAR_CODE", barCode);

        JsonObject rewardsData = data.getAsJsonObject("reward");
        // The offer title is added only when the response has a reward object.
        if (rewardsData != null) {
            b.putString("OFFER_TITLE", rewardsData.get("title").getAsString());
        }
        b.putString("PROPERTY_FRAGMENT_NAME", RedeemCongratsFragment.class.getName());
        b.putParcelable("HOME_TAB_DATA", tabData);
        message.obj = b;
        // Unlike responseHandler, this sends without checking whether the activity is resumed.
        mActivity.handler.sendMessage(message);

    }


    /**
     * Handles redeem responses on the looper of the thread that creates the fragment, so the UI
     * steps below run there.
     */
    private Handler responseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int action = msg.what;
            // Messages with any other what value are ignored but still count as handled.
            if (action == -1) {
                String response = msg.getData().getString("RESULT");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("result");

                    String status = jsonObject.getString("status");
                    // Status "1" opens the congrats screen; any other status shows the server's
                    // error message.
                    if (status != null && status.equals("1")) { // success

                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle b = new Bundle();
                        // optString gives "" for a missing bar_code, while redeem_id and
                        // reward.title are required: getString throws, and the catch below
                        // swallows it.
                        barCode = jsonObject.optString("bar_code");
                        b.putString("REWARD_ID", jsonObject.getString("redeem_id"));
                        b.putString("OFFER_TITLE", jsonObject.getJSONObject("reward").getString("title"));
                        b.putString("BAR_CODE", jsonObject.optString("bar_code"));
                        // Only this redeem path passes LOCATION_NAME, taken from the location
                        // chosen in onResult.
                        b.putString("LOCATION_NAME", locationName);
                        b.putString("PROPERTY_FRAGMENT_NAME", RedeemCongratsFragment.class.getName());
                        b.putParcelable("HOME_TAB_DATA", tabData);
                        message.obj = b;

                        // If the activity is not resumed or is finishing, the result is dropped
                        // with no message sent and nothing shown.
                        if (mActivity.getActivityState() != ActivityState.RESUMED || mActivity.isFinishing()) {
                            return true;
                        }

                        mActivity.handler.sendMessage(message);
                    } else {
                        String errorMessage = jsonObject.getString("message");
                        if (mActivity.getActivityState() != ActivityState.RESUMED || mActivity.isFinishing()) {
                            return true;
                        }
                        // The error appears in a dialog titled with the tab name, and the back
                        // stack is popped so this screen closes.
                        Utility.showDialog(mActivity, tabData.getTabCustomName(), errorMessage);
                        mActivity.getSupportFragmentManager().popBackStack();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }


    });
}
