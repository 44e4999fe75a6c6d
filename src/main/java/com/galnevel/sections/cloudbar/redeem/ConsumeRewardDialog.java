/*
 * Lets the user pick how many units of a reward to consume or gift, confirm the choice, and redeem
 * it through the backend. The plus and minus images and the SeekBar all feed selectedQty through
 * onProgressChanged, and onResume pushes selectedQty back into the SeekBar before the listeners
 * are bound. Submit and gift open CloudbarConfirmDialog. A confirmed consume either uses the cloud
 * bar's selected location or goes through location access and LocationPickerDialog, whose pick
 * comes back through onResult. Every path ends in redeemReward, and a successful response opens
 * GiftSuccessDialog for a gift or the transaction success screen for a consume.
 */
package com.galnevel.sections.cloudbar.redeem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.CloudbarConfirmDialog;
import com.galnevel.sections.cloudbar.CloudbarFragment;
import com.galnevel.sections.cloudbar.TransactionSuccessFragment;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is for gift/consume dialog used to perform redeem reward operation.
 */
public class ConsumeRewardDialog extends DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        com.galnevel.sections.wallet.dialog.ResultCallback {
    private static final String TAG = "b";
    private View rootView;
    private TextView balanceText;
    private TextView selectedQuantityText;
    private TextView consumeMessageText;
    private ImageView increaseImage, decreaseImage;
    private SeekBar quantitySeekBar;
    private Button submitButton;
    private Button giftButton;
    private Button cancelButton;
    /**
     * Number of units the user has picked. onResume keeps it in step with the SeekBar, and a
     * successful redeem resets it to 0.
     */
    private int selectedQty = 0;
    /**
     * Copied from the reward's remaining quantity in onCreate. It is the upper bound for the plus
     * button and the SeekBar maximum that refreshQuantityViews sets.
     */
    private int remainingQty = 0;
    private int spare = 0;
    private HolderActivity activity;
    private static String rewardModelKey = "bundle_key_reward_model";
    private Reward reward;

    /**
     * Set from the chosen location before a consume is redeemed, and passed on as LOCATION_NAME by
     * openBarcodeScreen.
     */
    private String locationName;
    /**
     * The location picker currently on screen, kept so that showLocationDialog and onResult can
     * dismiss it.
     */
    private LocationPickerDialog locationDialog;
    private HomeTabData homeTabData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The zoom animation and the 85% backdrop dim are applied to the dialog's own window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Packs the reward and tab data into the arguments Bundle under the keys onCreate reads back,
     * then shows the dialog tagged with this class name.
     */
    public static void showDialog(FragmentManager manager, Reward urbarRewardModel, HomeTabData tabData) {
        ConsumeRewardDialog dialogFragment = new ConsumeRewardDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_urbar_reward", urbarRewardModel);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(manager, ConsumeRewardDialog.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            // remainingQty is captured once here. Later changes to the reward are not seen by this
            // dialog.
            remainingQty = reward.getQuantityRemaining();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (HolderActivity) getActivity();
        rootView = inflater.inflate(R.layout.dialog_cloudbar_consume, container, false);

        balanceText = (TextView) rootView.findViewById(R.id.tv_current_balance);
        TextView balanceQtyText = (TextView) rootView.findViewById(R.id.tv_current_balance_qty);
        selectedQuantityText = (TextView) rootView.findViewById(R.id.tv_selected_quantity);
        consumeMessageText = (TextView) rootView.findViewById(R.id.tv_consume_message);

        increaseImage = (ImageView) rootView.findViewById(R.id.im_increase);
        decreaseImage = (ImageView) rootView.findViewById(R.id.im_decrease);

        quantitySeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        submitButton = (Button) rootView.findViewById(R.id.button_submit);
        giftButton = (Button) rootView.findViewById(R.id.button_gift);
        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);

        // This first label uses the reward's total quantity. onResume rewrites it through
        // refreshQuantityViews with remainingQty.
        balanceText.setText(String.format("Qty remaining: %s", CoreUtils.pluralize(activity, reward.getQuantity(), reward.getPrefix())));
        if (TextUtils.isEmpty(reward.getUnit())) {
            balanceQtyText.setText("");
        } else {
            balanceQtyText.setText(reward.getUnit() + " each");
        }
        // refreshQuantityViews in onResume replaces this maximum with remainingQty.
        quantitySeekBar.setMax(remainingQty - 1);

        DimensionUtil.tintImage(increaseImage, ContextCompat.getColor(activity, R.color.green_500));
        DimensionUtil.tintImage(decreaseImage, ContextCompat.getColor(activity, R.color.red_500));
        // Adds a notification bell to the activity's top bar each time the view is created.
        setupNotificationButton();

        return rootView;
    }

    // Bind all UI listeners
    public void bindListeners() {
        // Listeners are bound on each onResume and cleared in onStop. Changes made to the SeekBar
        // while they are unbound never reach onProgressChanged.
        increaseImage.setOnClickListener(this);
        decreaseImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        quantitySeekBar.setOnSeekBarChangeListener(this);
    }

    // unbind all UI listeners
    public void unbindListeners() {
        // Clearing the SeekBar listener lets refreshQuantityViews set the progress on the next
        // resume without triggering onProgressChanged.
        increaseImage.setOnClickListener(null);
        decreaseImage.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        giftButton.setOnClickListener(null);
        submitButton.setOnClickListener(null);
        quantitySeekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A partial selection is kept when the dialog comes back to the foreground.
        selectedQty = quantitySeekBar.getProgress();
        // This runs before bindListeners, so the setProgress inside it fires no callback, and
        // refreshQuantityViews sets the quantity label itself.
        refreshQuantityViews();
        bindListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindListeners();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(final View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.im_increase:
                // Capped at remainingQty. setProgress then fires onProgressChanged, which writes
                // the value back to selectedQty and the label. For example, with remainingQty 3
                // and selectedQty 2, one tap gives 3 and a second tap leaves it at 3.
                if (selectedQty < remainingQty) {
                    selectedQty++;
                }
                quantitySeekBar.setProgress(selectedQty);
                break;
            case R.id.im_decrease:
                // The floor is 0, which clears the quantity label in onProgressChanged.
                if (selectedQty > 0) {
                    selectedQty--;
                }
                quantitySeekBar.setProgress(selectedQty);
                break;
            case R.id.button_cancel:
                // dismissAllowingStateLoss also closes the dialog after its state has been saved,
                // where dismiss would throw.
                dismissAllowingStateLoss();
                break;
            case R.id.button_gift:
                // With no units picked, a snackbar is shown and no confirmation is opened.
                if (selectedQty < 1) {
                    SnackbarUtils.showLong(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }

                performGift();

                break;

            case R.id.button_submit:
                if (selectedQty < 1) {
                    SnackbarUtils.showLong(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }

                // Builds the arguments for CloudbarConfirmDialog. A consume uses action_id 2 and
                // the consume header title, while performGift uses 3 and the gift title.
                bundle = new Bundle();
                bundle.putParcelable("bundle_urbar_reward", reward);
                bundle.putBoolean("is_reserve", false);
                bundle.putInt("qty", selectedQty);
                bundle.putString("title", getString(R.string.label_header_consume));
                bundle.putInt("action_id", 2);
                try {
                    // If cloning throws, the Bundle goes out without HOME_TAB_DATA and only the
                    // stack trace is printed.
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                CloudbarConfirmDialog.showConfirmation(getChildFragmentManager(), bundle, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // In location-based mode the location already selected in the cloud bar is
                        // used directly. Otherwise the user goes through requestLocationAccess and
                        // picks a location, and the redeem happens from onResult.
                        if (activity.app.getMobAppSettings().isLocationBasedCloudBar()) {
                            locationName = CloudbarFragment.getSelectedLocation(activity).getName();
                            redeemReward(CloudbarFragment.getSelectedLocation(activity), false);
                        } else {
                            requestLocationAccess();
                        }
                    }

                    @Override
                    public void onFailure(Object error) {

                    }
                });

                break;
        }
    }

    /**
     * Same confirmation as a consume, but with the gift title and action_id 3. It always passes
     * the cloud bar's selected location, and redeemReward sends that location only in
     * location-based mode.
     */
    private void performGift() {
        AppLogger.info(TAG, "performGift: ");
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_urbar_reward", reward);
        bundle.putBoolean("is_reserve", false);
        bundle.putInt("qty", selectedQty);
        bundle.putString("title", getString(R.string.label_header_gift));
        bundle.putInt("action_id", 3);
        try {
            bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        CloudbarConfirmDialog.showConfirmation(getChildFragmentManager(), bundle, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                LocationDataModel availableLocation = CloudbarFragment.getSelectedLocation(activity);
                redeemReward(availableLocation, true);
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }

    /**
     * Asks for location access with custom labels. Both answers end in showLocationDialog, and the
     * only difference is whether the picker is asked to suggest a location.
     */
    private void requestLocationAccess() {
        LocationTracker.getInstance().updateLocationWithCustomMessage(activity, true,
                getString(R.string.location_access_dialog_wallet),
                getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby), new ActionListener() {
                    @Override
                    public void onConfirm() {
                        AppLogger.info(TAG, "onClick: REDEEM SIZE =1");
                        // If the provider is already on, the picker opens with suggestions at
                        // once. Otherwise a loader is shown while the user may turn it on.
                        if (LocationTracker.getInstance().isLocationProviderEnabled(activity)) {
                            showLocationDialog(true);
                            AppLogger.info(TAG, "onOkClicked: REDEEM LOC ON");
                        } else {
                            AppLogger.info(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                            //loading dialog for 5 seconds
                            final LoaderDialog loaderDialog = new LoaderDialog();
                            loaderDialog.init(activity, "", null, false);
                            loaderDialog.show(activity.getFragmentManager(), "loader");

                            // After 5000 ms on the view's handler the provider is checked again.
                            // If it is on, the picker opens with suggestions; if not, a toast is
                            // shown and the picker opens without them. The loader is dismissed in
                            // both cases.
                            rootView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (LocationTracker.getInstance().isLocationProviderEnabled(activity)) {
                                        loaderDialog.dismissAllowingStateLoss();
                                        showLocationDialog(true);
                                    } else {
                                        ToastUtils.showShortToast(activity, activity.getString(R.string.toast_location_not_detected));
                                        loaderDialog.dismissAllowingStateLoss();
                                        showLocationDialog(false);
                                    }

                                }
                            }, 5000);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Refusing access still lets the user pick a location by hand, just
                        // without suggestions.
                        showLocationDialog(false);
                        AppLogger.info(TAG, "onCancelClicked: REDEEM LOC DENIED");
                    }
                });
    }

    /**
     * Any earlier picker is dismissed first, so only one is tracked at a time. The new one gets
     * this dialog as its result callback and only the locations left by getAvailableLocations.
     */
    private void showLocationDialog(boolean needToSuggestLocation) {
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }
        locationDialog = new LocationPickerDialog(this, getAvailableLocations(), needToSuggestLocation);
        locationDialog.show(activity.getFragmentManager(), "loc_dialog");
    }

    // Callback for selection of location from location dialog
    @Override
    public void onResult(final Object result) {
        // Results that are not a LocationDataModel only dismiss the picker. A location result
        // stores its name and asks the user to confirm availability with a DONE/BACK dialog.
        if (result instanceof LocationDataModel) {
            LocationDataModel model = (LocationDataModel) result;
            locationName = model.getName();
            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(activity, homeTabData.getTabCustomName(),
                    String.format(getString(R.string.cloudbar_msg_check_availability_with_crew), model.getName()),
                    new ActionListener() {
                        @Override
                        public void onConfirm() {
                            // A picked location always leads to a consume redeem, never a gift.
                            redeemReward((LocationDataModel) result, false);
                            if (locationDialog != null) {
                                locationDialog.dismissAllowingStateLoss();
                            }

                        }

                        @Override

                        public void onCancel() {
                            if (locationDialog != null) {
                                locationDialog.dismissAllowingStateLoss();
                            }
                        }
                    }, "DONE", "BACK");
        }

        // The picker is dismissed as soon as any result arrives, while the confirmation dialog is
        // still open.
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The final step for both flows. It re-checks that at least one unit is picked, then sends the
     * reward, quantity, user, app and device as request headers. The timestamp is Unix seconds,
     * the millisecond clock divided by 1000.
     */
    private void redeemReward(LocationDataModel selectedLocation, final boolean isGift) {
        if (selectedQty < 1) {
            SnackbarUtils.showLong(rootView, "Please Select Quantity first.");
            return;
        }

        ApiRequest request = new ApiRequest()
                .addHeader("fan_id", activity.getFanId2())
                .addHeader("mobapp_id", activity.app.getMobileAppId())
                .addHeader("timestamp", System.currentTimeMillis() / 1000 + "")
                .addHeader("reward_id", reward.getId())
                .addHeader("reward_code", reward.getRewardCode())
                .addHeader("quantity", "" + selectedQty)
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        // A gift sends location_id only in location-based mode, and a consume always sends it.
        // selectedLocation must therefore be non-null for a consume.
        if (isGift) {
            request.addHeader("avail_type", "gift");
            if (activity.app.getMobAppSettings().isLocationBasedCloudBar()) {
                request.addHeader("location_id", selectedLocation.getId() + "");
            }
        } else {
            request.addHeader("avail_type", "consume");
            request.addHeader("location_id", selectedLocation.getId() + "");
        }

        // callWithAccessToken issues the request and reports the response or error body as a
        // String to the callback.
        BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The response JSON is parsed into ResponseObjectData, and its result message is
                // shown whether the flow then goes to a gift or a consume.
                ResponseObjectData responseObjectData = new Gson().fromJson((String) result, ResponseObjectData.class);
                String responseMessage = responseObjectData.getResult().getMessage();
                JsonObject data = responseObjectData.getResult().getData();

                SnackbarUtils.showLong(rootView, responseMessage);

                handleRedeemResponse(data, responseMessage, isGift, selectedQty);
                // The reset has to stay after handleRedeemResponse, because the gift bundle and
                // openBarcodeScreen read selectedQty as their qty.
                selectedQty = 0;
            }

            @Override
            public void onFailure(Object error) {
                // If the error body cannot be parsed as ResponseObjectData, or parsing throws for
                // any other reason, the raw error string is shown in a toast instead.
                try {
                    ResponseObjectData responseObjectData = new Gson().fromJson((String) error, ResponseObjectData.class);
                    String failureMessage = responseObjectData.getResult().getMessage();
                    SnackbarUtils.showLong(rootView, failureMessage);
                } catch (Exception ex) {
                    Toast.makeText(activity, (String) error, Toast.LENGTH_SHORT).show();
                }
            }
        }, "https://api.backend.example/v1/rewards/redeem_reserved_reward.json", request, true);
    }

    /**
     * Closes this dialog, then routes the redeem data either to the gift success dialog or to the
     * transaction success screen.
     */
    private void handleRedeemResponse(JsonObject dataObject, String message, boolean isGift, int quantity) {
        dismissAllowingStateLoss();
        Message handlerMsg = new Message();
        handlerMsg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();

        // redeem_id is read with no null check, so a response without it throws here.
        String code = dataObject.get("redeem_id").getAsString();
        // The image URL comes from qr_code, then bar_code, then an empty string. For example, data
        // holding only bar_code gives that bar_code value.
        JsonElement barCodeUrl = dataObject.get("qr_code");
        if (barCodeUrl == null) {
            barCodeUrl = dataObject.get("bar_code");
        }
        String url = barCodeUrl != null ? barCodeUrl.getAsString() : "";

        // The gift arguments carry both quantity (the parameter) and qty (the field). They hold
        // the same number because selectedQty is reset only after this method returns.
        if (isGift) {
            bundle.putString("message", message);
            bundle.putString("bundle_url", url);
            bundle.putString("code", code);
            bundle.putInt("quantity", quantity);
            bundle.putParcelable("bundle_urbar_reward", reward);
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            bundle.putInt("qty", selectedQty);

            // Shown on the activity's support fragment manager, because this dialog has just been
            // dismissed.
            GiftSuccessDialog.showDialog(activity.getSupportFragmentManager(), bundle);
            // Reports RESULT_OK to the host activity directly, with request code 123 and an empty
            // Intent.
            activity.onActivityResult(123, Activity.RESULT_OK, new Intent());
        } else {
            openBarcodeScreen(dataObject, message);
        }
    }

    /**
     * Passes the redeem data to the activity as a Message. The activity's handler opens the
     * fragment named in PROPERTY_FRAGMENT_NAME with this Bundle.
     */
    private void openBarcodeScreen(JsonObject dataObject, String message) {
        // Ask the activity to open the transaction success screen
        Message handlerMsg = new Message();
        handlerMsg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle();
        // Unlike handleRedeemResponse, this reads qr_code with no fallback to bar_code.
        String url = dataObject.get("qr_code").getAsString();

        bundle.putString("REWARD_ID", dataObject.get("redeem_id").getAsString());
        bundle.putString("OFFER_TITLE", message);
        bundle.putString("BAR_CODE", url);
        // Holds the name stored in onClick or onResult before the redeem started.
        bundle.putString("LOCATION_NAME", locationName);
        bundle.putBoolean("is_reserve", false);
        bundle.putParcelable("bundle_urbar_reward", reward);
        bundle.putInt("qty", selectedQty);
        String transactionSuccessFragmentName = TransactionSuccessFragment.class.getName();
        bundle.putString("PROPERTY_FRAGMENT_NAME", transactionSuccessFragmentName);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        // The Bundle travels in obj and the action code in arg1.
        handlerMsg.obj = bundle;
        activity.handler.sendMessage(handlerMsg);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The user, the plus and minus buttons, and programmatic setProgress calls while bound all
        // update selectedQty here, because fromUser is ignored.
        selectedQty = progress;
        if (selectedQty > 0) {
            selectedQuantityText.setText(CoreUtils.pluralize(activity, selectedQty, reward.getPrefix()));
        } else {
            selectedQuantityText.setText("");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void refreshQuantityViews() {
        // Resets the maximum to remainingQty and restores the saved selection. The SeekBar clamps
        // progress to the new maximum.
        quantitySeekBar.setMax(remainingQty);
        quantitySeekBar.setProgress(selectedQty);

        if (selectedQty <= 0) {
            selectedQuantityText.setText("");
        } else {
            selectedQuantityText.setText(CoreUtils.pluralize(activity, selectedQty, reward.getPrefix()));
        }

        // Replaces the total-quantity text from onCreateView with the remaining quantity.
        balanceText.setText(String.format("Qty remaining: %s",
                CoreUtils.pluralize(activity, remainingQty, reward.getPrefix())));
    }

    /**
     * Each call builds a new bell view and adds it to the activity's navigation top bar. Tapping
     * it opens the notifications screen.
     */
    private void setupNotificationButton() {
        ImageView notificationBellView = Utility.prepareNotificationButtonForTopbar(activity);
        notificationBellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });
        activity.navigationController.addTopBarView(notificationBellView);
    }

    /**
     * Opens NotificationFragment with a copy of the tab data renamed to Notifications, so the
     * shared homeTabData is not renamed.
     */
    private void openNotifications() {
        HomeTabData notificationTabData = null;
        try {
            notificationTabData = homeTabData.clone();
            notificationTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder notificationBuilder = new UiCommandBuilder();
        NotificationFragment.buildNavigation(activity, notificationTabData.getTabCustomName(), notificationBuilder)
                .setHomeTabData(notificationTabData)
                .setPropertyFragmentName(NotificationFragment.class.getName());
        Bundle filterBundle = notificationBuilder.getBundle();
        // The filter value 4 and DOADD are extra navigation arguments read by the notification
        // screen.
        filterBundle.putInt("filter_value", 4);
        filterBundle.putBoolean("DOADD", true);
        HomeTabNavigator.sendFragmentNameMessage(activity, filterBundle, NotificationFragment.class);
    }

    /**
     * Builds the picker's choices from every outlet location of the app. Non-outlet locations, VIP
     * locations and any location the reward lists as unavailable are dropped.
     */
    private ArrayList<LocationDataModel> getAvailableLocations() {
        // The unavailable ids are split on commas and compared to each location id as exact
        // strings, with no trimming. For example, "4,9" excludes ids 4 and 9, while "4, 9"
        // excludes only 4.
        List<String> locationIdList = Arrays.asList(reward.getUnavailableLocation().split(","));
        ArrayList<LocationDataModel> allLocations = Utility.getAllAppOutletLocations(activity);
        ArrayList<LocationDataModel> validLocations = new ArrayList<>();
        for (LocationDataModel model : allLocations) {
            if (!model.isNonOutletLocation() && !model.isVipLocation() && !locationIdList.contains(model.getId() + "")) {
                validLocations.add(model);
            }
        }
        return validLocations;
    }
}
