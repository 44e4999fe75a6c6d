/*
 * A dialog that lets the user choose how many units of a reserved loyalty reward to consume, then
 * runs a location flow and sends the redemption to the rewards API. show() packs the model, tab
 * data and points label into fragment arguments, and onCreate reads them back and takes the upper
 * limit for the quantity from the model. onCreateView and setupViews bind and theme the views, and
 * the plus and minus buttons move the count within its limits. Submit dismisses the dialog, asks
 * about location access, then opens a location picker whose choice comes back through onResult,
 * which sends the request. On success the response's redeem id and QR code go to the activity's
 * handler, which opens a congratulations screen.
 */
package com.galnevel.sections.wallet.consume;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.sections.wallet.dialog.ResultCallback;
import com.galnevel.spendloyalty.RedeemCongratsFragment;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

/**
 * Acts as its own click listener for all five buttons and as the ResultCallback that the location
 * picker reports its choice to.
 */
public class ConsumeRewardDialog extends DialogFragment implements View.OnClickListener, ResultCallback {
    private static final String logTag = "a";
    /**
     * The same key is used by show() to store the model and by onCreate to read it back, so the
     * two must stay in step.
     */
    private static String modelBundleKey = "BUNDLE_KEY_SLR_MODEL";
    /**
     * Starts at 1. The minus button never takes it below 1 and the plus button never takes it
     * above maxQuantity.
     */
    private int selectedCount = 1;
    private int maxQuantity = 0;
    private View rootView;

    private Context context;
    private HolderActivity activity;
    private TextView balanceLabel, balanceRemainingMessage, unitLabel, consumeMessage;
    private TextView selectedQuantityView;
    private View increaseButton, decreaseButton;
    private Button submitButton, giftButton, cancelButton;

    private String pointsLabel;
    private SpendLoyaltyGetRedeemsModel redeemModel;
    private LocationPickerDialog locationDialog;
    private com.galnevel.core.util.ResultCallback callback;
    private HomeTabData homeTabData;


    /**
     * Passing data through the arguments bundle rather than fields lets the platform restore it if
     * the fragment is recreated. The class name doubles as the fragment tag.
     */
    public static void show(FragmentManager fragmentManager, SpendLoyaltyGetRedeemsModel redeemModel, HomeTabData homeTabData, String pointsLabel) {
        ConsumeRewardDialog fragment = new ConsumeRewardDialog();
        Bundle args = new Bundle();
        args.putParcelable(modelBundleKey, redeemModel);
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        args.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointsLabel);
        fragment.setArguments(args);
        fragment.show(fragmentManager, ConsumeRewardDialog.class.getName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by onActivityCreated, so the zoom animation and the 0.85 dim
        // are applied here rather than in onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        // The host must be a HolderActivity, or this cast throws ClassCastException. The reference
        // is kept because the location and network callbacks keep using it after the dialog is
        // dismissed.
        activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redeemModel = getArguments().getParcelable(modelBundleKey);
        // Falls back to "points" when no label was passed. The label fills the location prompt in
        // showLocationDialog.
        pointsLabel = getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        // The model's quantity string must parse as an integer, or parseInt throws
        // NumberFormatException and the dialog fails to open. For example, "3" lets the count go
        // up to 3.
        maxQuantity = Integer.parseInt(redeemModel.getQuantity());


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The dialog window, not a container, sets the final size.
        rootView = inflater.inflate(R.layout.dialog_consume_reserve_reward_dialog, null);

        balanceLabel = (TextView) rootView.findViewById(R.id.tv_current_balance_label);
        balanceRemainingMessage = (TextView) rootView.findViewById(R.id.tv_current_balance_remaining_message);
        unitLabel = (TextView) rootView.findViewById(R.id.tv_unit);
        consumeMessage = (TextView) rootView.findViewById(R.id.tv_consume_message);

        selectedQuantityView = (TextView) rootView.findViewById(R.id.tv_selected_quantity);

        increaseButton = rootView.findViewById(R.id.im_increase);
        decreaseButton = rootView.findViewById(R.id.im_decrease);
        submitButton = (Button) rootView.findViewById(R.id.button_submit);
        giftButton = (Button) rootView.findViewById(R.id.button_gift);
        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View view) {
        balanceLabel.setBackgroundColor(activity.getBackgroundColor());
        balanceLabel.setTextColor(activity.getTextColor());

        balanceRemainingMessage.setBackgroundColor(activity.getBackgroundColor());
        balanceRemainingMessage.setTextColor(activity.getTextColor());

        unitLabel.setBackgroundColor(activity.getBackgroundColor());
        unitLabel.setTextColor(activity.getTextColor());

        // Shows the raw quantity string from the model, for example "3 <prefix> remaining". It is
        // not the selected count, which is shown separately below.
        balanceRemainingMessage.setText(redeemModel.getQuantity() + " " + redeemModel.getPrefix() + " remaining");
        unitLabel.setText("( " + redeemModel.getUnit() + " )");

        selectedQuantityView.setText(selectedCount + " " + "Selected");

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A custom Dialog subclass so that a back press goes through the fragment's dismiss(),
        // removing the fragment and not only hiding its window.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (callback != null) {
                    callback = null;
                }

                ConsumeRewardDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_submit:
                // The dialog is dismissed before the location flow starts. The later callbacks
                // still use the activity reference kept in a field.
                dismiss();
                checkLocationPermission();
                break;
            case R.id.im_decrease:
                // With maxQuantity 3, pressing minus at 1 leaves the count at 1, but the label is
                // still rewritten.
                if (selectedCount > 1) selectedCount = selectedCount - 1;
                selectedQuantityView.setText(selectedCount + " " + "Selected");
                break;
            case R.id.im_increase:
                // With maxQuantity 3, pressing plus at 3 keeps the count at 3. If maxQuantity is
                // 0, the count stays at 1.
                if (selectedCount < maxQuantity) selectedCount = selectedCount + 1;
                selectedQuantityView.setText(selectedCount + " " + "Selected");
                break;
            default:
                break;
        }

    }

    private void redeemReservedReward(LocationDataModel location) {
        // All request parameters travel as headers: the fan, app, reward, selected quantity, a
        // fixed "consume" type, the chosen location id and a device id. The timestamp is in whole
        // seconds, because integer division by 1000 drops the milliseconds, so 12345 ms becomes
        // "12".
        ApiRequest request = new ApiRequest()
                .addHeader("fan_id", activity.getFanId2())
                .addHeader("mobapp_id", activity.app.getMobileAppId())
                .addHeader("reward_id", redeemModel.getId())
                .addHeader("quantity", selectedCount + "")
                .addHeader("avail_type", "consume")
                .addHeader("timestamp", System.currentTimeMillis() / 1000 + "")
                .addHeader("location_id", location.getId() + "")
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));


        BaseAPIController.callWithAccessToken(activity, new com.galnevel.core.util.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // Both callbacks expect a JSON string in the shape of ResponseObjectData and show
                // the result message in a snackbar. Only the success path goes on to open the
                // congratulations screen.
                ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                String offerMessage = responseObjectData.getResult().getMessage();
                JsonObject data = responseObjectData.getResult().getData();
                // The snackbar is attached to the activity's content view, since the dialog was
                // already dismissed when submit was pressed.
                SnackbarUtils.showLong(activity.findViewById(android.R.id.content), offerMessage);
                // The result's data object must contain the redeem_id and qr_code fields that
                // sendRedeemMessage reads.
                sendRedeemMessage(data, offerMessage);


            }

            @Override
            public void onFailure(Object message) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) message, ResponseObjectData.class);
                String msg = responseObjectData.getResult().getMessage();
                SnackbarUtils.showLong(activity.findViewById(android.R.id.content), msg);
            }

        }, "https://api.rewards-service.example/v1/rewards/redeem_reserved_reward.json", request, true);

    }

    /**
     * The flag is passed through to the picker and says whether the device's location provider was
     * found on.
     */
    private void showLocationDialog(boolean locationAvailable) {
        Utility.showOKDialogWithCallback(activity,
                activity.app.getString(R.string.alert_spend_loyalty_location, pointsLabel),
                new ActionListener() {
                    @Override
                    public void onConfirm() {
                        // Dismisses any picker that is still open, so that a second confirm never
                        // stacks two pickers.
                        if (locationDialog != null) {
                            locationDialog.dismissAllowingStateLoss();
                            locationDialog = null;
                        }

                        // The picker gets this dialog as its callback, so the location the user
                        // chooses comes back through onResult.
                        locationDialog = new LocationPickerDialog(ConsumeRewardDialog.this,
                                Utility.getAllAppOutletLocations(activity), locationAvailable);
                        // Uses the activity's fragment manager, because this dialog has already
                        // been dismissed by the time the prompt is confirmed.
                        locationDialog.show(activity.getFragmentManager(), "loc_dialog");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onResult(Object object) {
        // Only a LocationDataModel triggers the redemption request. Any other result just closes
        // the picker.
        if (object instanceof LocationDataModel) {
            redeemReservedReward((LocationDataModel) object);

        }

        // dismiss location dialog after selection is made
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
        }
    }

    private void checkLocationPermission() {
        // The listener gets onConfirm or onCancel depending on how the user answers the location
        // prompt. Either answer leads to the location picker.
        LocationTracker.getInstance().updateLocationWithCustomMessage(activity, true, getString(R.string.location_access_dialog_wallet),
                getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby),
                new ActionListener() {
                    @Override
                    public void onConfirm() {
                        AppLogger.info(logTag, "onClick: REDEEM SIZE =1");
                        // If the provider is already on, the picker opens at once with location
                        // marked as available.
                        if (LocationTracker.getInstance().isLocationProviderEnabled(activity)) {
                            showLocationDialog(true);
                            AppLogger.info(logTag, "onOkClicked: REDEEM LOC ON");
                        } else {
                            AppLogger.info(logTag, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                            // When the provider is off, a loader is shown for 5000 ms, giving
                            // location time to be switched on before the check is repeated.
                            final LoaderDialog loader = new LoaderDialog();
                            loader.init(activity,"",null,false);
                            loader.show(activity.getFragmentManager(), "loader");
                            // Posted on the main looper, since this dialog's views may already
                            // be detached.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again after the delay. Either way the loader is
                                    // dismissed and the picker opens, with the flag set to
                                    // whatever the provider state is now, and a toast appears when
                                    // location is still off.
                                    if (LocationTracker.getInstance().isLocationProviderEnabled(activity)) {
                                        loader.dismissAllowingStateLoss();
                                        showLocationDialog(true);
                                    } else {
                                        ToastUtils.showShortToast(activity, activity.getString(R.string.toast_location_not_detected));
                                        loader.dismissAllowingStateLoss();
                                        showLocationDialog(false);
                                    }
                                }
                            }, 5000);

                        }

                    }

                    @Override
                    public void onCancel() {
                        // Declining location still opens the picker, with location marked
                        // unavailable, so the redemption can go on.
                        showLocationDialog(false);
                        AppLogger.info(logTag, "onCancelClicked: REDEEM LOC DENIED");
                    }
                });
    }

    private void sendRedeemMessage(JsonObject data, String msg) {
        // The activity's handler reads arg1 to decide what to do, here to open a child fragment.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle bundle = new Bundle();
        // Gson's get returns null for an absent key, so if redeem_id or qr_code is missing from
        // the response, this throws NullPointerException.
        bundle.putString("REWARD_ID", data.get("redeem_id").getAsString());
        bundle.putString("BAR_CODE", data.get("qr_code").getAsString());
        bundle.putString("OFFER_TITLE", msg);
        // Tells the handler which fragment class to open. The other entries in the bundle become
        // that screen's arguments.
        bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemCongratsFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        message.obj = bundle;
        activity.handler.sendMessage(message);

    }

}
