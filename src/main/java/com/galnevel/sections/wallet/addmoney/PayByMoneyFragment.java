/*
 * Lets the user pay a bill at a chosen outlet out of their wallet money. onCreate collects the
 * outlet, the min/max limits and the currency tab data. initViews wires an amount field whose
 * watcher keeps a rounded whole-number amountValue and shows it as a deduction. The pay button is
 * live only between onStart and onStop; it runs validateAndConfirm, whose confirm dialog calls
 * back onConfirm and then requestRedemption. On a successful reply, requestRedemption shows the
 * returned code in a RedeemCodeDialog, and a local broadcast receiver keeps the header balance
 * current while the screen is started.
 */
package com.galnevel.sections.wallet.addmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayByMoneyFragment extends TopBarScreen implements View.OnClickListener, ActionListener, Keys {

    private static final String TAG = "d";

    /**
     * Captured from the activity in onCreate and applied to the header background and text in
     * updateHeader.
     */
    private int headerColor, headerTextColor;

    private TextView payAmountView, deductLabelView,
            capMessageView, billAmountView, headerPointsView;

    private WalletMoneyAppTabData applicationTabData;

    private EditText amountInput;
    private AppCompatButton payButton;

    private LocationDataModel location;

    /**
     * maxAmount and minAmount are strings from settings in which "0" turns that limit off.
     * amountValue is the rounded integer text that is validated and sent, and amountEntered is the
     * parsed float text shown in the confirmation. noteText is the limit message, which is reused
     * by the out-of-range dialog and stays null when no note is shown.
     */
    private String maxAmount, minAmount, amountValue, amountEntered, noteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outlet chosen on the previous screen; its name labels the bill and its id is sent as
        // the location_id header.
        location = getArguments().getParcelable("location");
        headerColor = mActivity.getBackgroundColor();
        headerTextColor = mActivity.getTextColor();
        // Kept as text because showAmountNote compares them with "0", while validateAndConfirm
        // parses them with Integer.valueOf.
        maxAmount = mActivity.getMobAppSettings().getMaxAmtViaMoney();
        minAmount = mActivity.getMobAppSettings().getMinAmtViaMoney();
        Bundle bundle = getArguments();
        if (bundle != null) {
            HomeTabData homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // The currency symbol of this tab data prefixes the amounts shown in the pay field and
            // the header.
            applicationTabData = bundle.getParcelable("BUNDLE_TAB_DATA");
        }
        AnalyticsTracker.getInstance(mActivity.getApplicationContext())
                .addUserEvent(getString(R.string.segment_screen_wallet_pay), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflated without a parent into the inherited rootView, which later snackbars anchor to.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_pay_by_money, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        payAmountView = (TextView) rootView.findViewById(R.id.wallet_pay_amt);
        capMessageView = (TextView) view.findViewById(R.id.wallet_pay_cap_msg);
        amountInput = (EditText) view.findViewById(R.id.wallet_pay_et);
        deductLabelView = (TextView) view.findViewById(R.id.tvAmountToDeduct);
        billAmountView = (TextView) view.findViewById(R.id.tvBillAmountToPay);
        ImageView headerIcon = (ImageView) view.findViewById(R.id.wallet_screen_header_icon);
        // Starting display before anything is typed: a minus sign, the currency symbol and 0.
        payAmountView.setText(MessageFormat.format("-{0}0", applicationTabData.getCurrency().getSymbolNew()));


        // Html.fromHtml renders the outlet name in bold after the prompt text, with a non-breaking
        // space between them.
        billAmountView.setText(Html.fromHtml("<html>" +
                getString(R.string.str_enter_amount_to_pay) +
                "&nbsp;<b>" + location.getName() + "</b> </html>"));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes both stored amounts on every edit, so they always reflect the current
                // text of the field.
                if (!TextUtils.isEmpty(s)) {
                    float amount = 0f;
                    // Text that does not parse, such as a lone ".", leaves amount at 0; the result
                    // is amountValue "0", which validation rejects as not positive.
                    try {
                        amount = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    // Math.round on a float rounds half up, so typing 12.5 gives 13 and typing
                    // 12.4 gives 12; the 1.0 factor keeps the rate one to one.
                    int pointsDeductible = Math.round((1.0f * amount));


                    // Keeps the float form, so typing "12" stores "12.0" and typing "12.4" stores
                    // "12.4".
                    amountEntered = "" + amount;
                    // Building a BigDecimal from an int and calling intValue returns the same int,
                    // so 13 becomes "13" and any fraction has already been removed by the rounding
                    // above.
                    amountValue = String.valueOf(new BigDecimal(pointsDeductible).setScale(2, RoundingMode.HALF_EVEN).intValue());

                    payAmountView.setText(MessageFormat.format("-{0}{1}", applicationTabData.getCurrency().getSymbolNew(), amountValue));

                } else {
                    // An empty field shows a bare "0" with no symbol or minus sign, and both
                    // amounts are reset to "0".
                    payAmountView.setText("0");
                    amountEntered = "0";
                    amountValue = "0";
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        payButton = (AppCompatButton) view.findViewById(R.id.wallet_pay_btn);
        showAmountNote();
        deductLabelView.setText(MessageFormat.format("Total {0} to be deducted", mActivity.getMobAppSettings().getWalletMoneyLabel()));
        updateHeader(view);
        styleButton(view);
    }

    /**
     * Picks the note from which limits are non-zero. Both set gives a range, for example min "10"
     * and max "500" gives "between 10 to 500". Only one set gives a maximum or minimum message,
     * and neither set hides the note.
     */
    private void showAmountNote() {
        AppLogger.error(TAG, "maxAmtThatCanBePaid: " + maxAmount);
        AppLogger.error(TAG, "minAmtNeededToPay: " + minAmount);
        if (maxAmount.equals("0") && minAmount.equals("0")) {
            capMessageView.setVisibility(View.GONE);
        } else if (!maxAmount.equals("0") && !minAmount.equals("0")) {
            noteText = MessageFormat.format("You can pay between {0} to {1} {2} using your wallet.", minAmount, maxAmount,
                    mActivity.getMobAppSettings().getWalletMoneyLabel());
            capMessageView.setText(MessageFormat.format("Note: {0}", noteText));
        } else if (!maxAmount.equals("0")) {
            noteText = MessageFormat.format("You can pay maximum {0} {1} using your wallet.", maxAmount, mActivity.getMobAppSettings().getWalletMoneyLabel());
            capMessageView.setText(MessageFormat.format("Note: {0}", noteText));
        } else if (!minAmount.equals("0")) {
            noteText = MessageFormat.format("You need to pay minimum {0} {1} using your wallet.", minAmount, mActivity.getMobAppSettings().getWalletMoneyLabel());
            capMessageView.setText(MessageFormat.format("Note: {0}", noteText));
        } else {
            capMessageView.setVisibility(View.GONE);
        }
    }

    private void updateHeader(View rv) {
        ImageView headerIcon = (ImageView) rv.findViewById(R.id.wallet_screen_header_icon);
        TextView headerLabel = (TextView) rv.findViewById(R.id.wallet_screen_header_label);
        headerPointsView = (TextView) rv.findViewById(R.id.wallet_screen_header_pts);

        // Uses rootView rather than rv, which is the same view here because initViews passes
        // rootView in.
        rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(headerColor);
        // Shows the symbol and the balance as they are at inflate time; the sync receiver later
        // overwrites this text with the number alone.
        headerPointsView.setText(MessageFormat.format("{0} {1}",
                applicationTabData.getCurrency().getSymbolNew(),
                WalletPointsManager.getTotalMoney()));
        headerLabel.setTextColor(headerTextColor);
        headerPointsView.setTextColor(headerTextColor);
    }

    private void styleButton(View rootView) {
        payButton.setTextColor(mActivity.getAccentTextColor2());
        ViewCompat.setBackgroundTintList(payButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
    }

    @Override
    public void onClick(View v) {
        // amountValue is null until the user types, and TextUtils.isEmpty treats null as empty, so
        // an untouched field gets the zero-points snackbar.
        validateAndConfirm(amountValue);
    }

    private void validateAndConfirm(String amount) {
        if (TextUtils.isEmpty(amount)) {
            SnackbarUtils.showLong(rootView, R.string.error_msg_zero_points);
            return;
        }
        // Each check returns early after its snackbar, so the confirmation dialog appears only
        // when every check passes.
        if (Integer.valueOf(amount) <= 0) {
            String msg = app.getString(R.string.error_msg_zero_money);
            SnackbarUtils.showShort(rootView, msg);
            return;
        }
        // Compares the whole-number amount with the wallet money balance; for example, 120 against
        // a balance of 100 shows the balance and the wallet label.
        if (Integer.valueOf(amount) > WalletPointsManager.getTotalMoney()) {
            String msg = mActivity.getString(R.string.error_msg_less_money,
                    String.valueOf(WalletPointsManager.getTotalMoney()),
                    mActivity.getMobAppSettings().getWalletMoneyLabel());
            SnackbarUtils.showShort(rootView, msg);
            return;
        }
        // Because && binds tighter than ||, the max bound is tested only when maxAmount is not
        // "0", while minAmount is always compared. A minAmount of "0" never fails for a positive
        // amount.
        if (!maxAmount.equals("0") && Integer.valueOf(amount) > Integer.valueOf(maxAmount) || Integer.valueOf(amount) < Integer.valueOf(minAmount)) {
            Utility.showOKDialogWithCallback(mActivity, noteText, null);
            return;
        }
        String sym = Html.fromHtml(WalletPointsManager.getCurrencySymbol(mActivity) + " ").toString();
        // Fills the warning with the rounded amount, the wallet label, the currency symbol, the
        // typed amount and the outlet name.
        String msg = app.getString(R.string.warning_msg_money_wallet, String.valueOf(amount),
                mActivity.app.getMobAppSettings().getWalletMoneyLabel(),
                applicationTabData.getCurrency().getSymbolNew(), amountEntered, location.getName());
        // Passing this as the listener means Proceed leads to onConfirm; Cancel reaches the empty
        // onCancel.
        Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, "Careful!", msg, this,
                app.getString(R.string.btn_lbl_proceed), null);
    }

    /**
     * When offline, only a snackbar is shown and the typed amount stays in the field. When online,
     * the attempt is logged before the request is sent.
     */
    private void requestRedemption(final String pointsToRedeem) {
        Utility.hideKeyBoard(mActivity);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        if (Utility.isOnline(mActivity)) {
            final Map<String, String> analyticsData = new HashMap<>();
            analyticsData.put("points_used", pointsToRedeem);
            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Payment Attempted", analyticsData);
            // Clearing the field fires the watcher with empty text, which resets amountValue and
            // amountEntered to "0". The amount for this request has already been captured in
            // pointsToRedeem.
            amountInput.setText("");
            String fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mobapp_id = app.getMobileAppId();
            String PLATFORM = "2";
            // All request values, including the points amount and the device identifier, travel as
            // headers on this request.
            ApiRequest request = new ApiRequest()
                    .addHeader("fan_id", fan_id)
                    .addHeader("mobapp_id", mobapp_id)
                    .addHeader("device_id",
                            Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addHeader("points", pointsToRedeem)
                    .addHeader("type", "D")
                    .addHeader("request_type", "money")
                    .addHeader("platform", PLATFORM);
            if(!TextUtils.isEmpty(location.getId() + ""))
                request.addHeader("location_id", location.getId() + "");

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Expects a JSON body holding a "result" object. If that object is missing, a
                    // generic network error is shown; a JSONException is only printed, leaving the
                    // screen unchanged.
                    String data = result.toString();
                    AppLogger.warn(TAG, "onSuccess: " + data);
                    try {
                        JSONObject resultObj = new JSONObject(data).optJSONObject("result");
                        if (resultObj != null) {
                            // A status of "1" with a non-empty code opens the code dialog. A
                            // status of "1" with an empty code shows nothing.
                            if (resultObj.optString("status").equals("1")) {
                                final String redemptionCode = resultObj.optString("code", "");
                                if (!redemptionCode.isEmpty()) {
                                    // Both ways of closing the code dialog resync the points; only
                                    // onSuccess also leaves this screen through onBackPressed.
                                    ResultCallback closeCallback = new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            mActivity.onBackPressed();
                                            WalletPointsManager
                                                    .syncUserPoints((BaseActivity) mActivity, null, true);
                                        }

                                        @Override
                                        public void onFailure(Object result) {
                                            WalletPointsManager
                                                    .syncUserPoints((BaseActivity) mActivity, null, true);
                                        }
                                    };

                                    RedeemCodeDialog redeemCodeDialog = new RedeemCodeDialog(redemptionCode, resultObj.optString("message"),
                                            app.getString(R.string.btn_lbl_done), closeCallback, RedeemCodeDialog.CodeType.PAY, false);
                                    redeemCodeDialog.show(mActivity.getSupportFragmentManager(), "pay_points_dialog");
                                }

                            } else {
                                // The server message is shown and also added to the same analytics
                                // map used for the attempt event, which is logged as a failure.
                                SnackbarUtils.showShort(rootView, resultObj.optString("message"));
                                analyticsData.put("message", resultObj.optString("message"));
                                AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Payment Failed", analyticsData);
                            }
                        } else {
                            SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Object error) {
                    SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
                }
            };
            // Runs the request with the activity as progress handler, and the response is routed
            // to the callback above.
            app.executeWithProgress((ProgressHandler) mActivity,
                    "https://api.loyalty-backend.example/v1/rewards/get_redemption_code.json",
                    callback, request);
        } else {
            SnackbarUtils.showShort(rootView, R.string.msg_no_network);
        }
    }

    @Override
    public void onStart() {
        // Registration here and unregistration in onStop keep the receiver and the click listener
        // paired with the started state, so no payment can begin while the screen is stopped.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);
        payButton.setOnClickListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
        payButton.setOnClickListener(null);
        super.onStop();
    }

    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "sync_points_ok" writes the balance without the currency symbol. The only other
            // registered action, "sync_points", starts a fresh sync instead.
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                headerPointsView.setText("" + WalletPointsManager.getTotalMoney());
            } else {
                WalletPointsManager.syncUserPoints((BaseActivity) mActivity, null, true);
            }
        }
    };

    @Override
    public void onConfirm() {
        // Uses amountValue as it is at confirm time, which is the value that validateAndConfirm
        // checked.
        requestRedemption(amountValue);
    }

    @Override
    public void onCancel() {
    }

}
