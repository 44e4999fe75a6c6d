/*
 * Lets the user buy wallet points with money. A text watcher turns the typed point count into a
 * price at the app's point-to-currency rate and keeps the result in amount. Clicking the buy
 * button validates that input and opens a web payment dialog. On success it requests a points sync
 * and shows the purchased points. A local broadcast receiver keeps the header total current. The
 * click listener is attached only between onResume and onPause, and the receiver is registered
 * only between onStart and onStop.
 */
package com.galnevel.sections.wallet.activities;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuyPointsFragment extends TopBarScreen implements View.OnClickListener, Keys {

    private AppCompatButton buyButton;

    private EditText amountInput;
    /**
     * Last computed price as text; set only by the text watcher and used both in the analytics
     * params and as the payment amount.
     */
    private String amount;

    private int headerColor;
    private int textColor;
    private TextView headerPointsView;
    private TextView deductView;
    private TextView billAmountView;
    private TextView payAmountView;
    private String currencyPrefix;
    private HomeTabData homeTabData;


    /**
     * Reacts to the two actions registered in onStart: "sync_points_ok" refreshes the header
     * total, and "sync_points" starts a sync through WalletPointsManager.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                headerPointsView.setText("" + WalletPointsManager.totalPoints);
            } else {
                WalletPointsManager.syncUserPoints((BaseActivity) mActivity, null, true);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // resize the layout so the input stays visible above the keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        headerColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
        // The trailing space separates the symbol from the number; the prefix is always passed
        // through Html.fromHtml before use, so an HTML-encoded symbol shows as its character.
        currencyPrefix = WalletPointsManager.getCurrencySymbol(mActivity) + " ";


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_buy_point, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // initializing views
        buyButton = (AppCompatButton) rootView.findViewById(R.id.wallet_buy_btn);

        deductView = (TextView) rootView.findViewById(R.id.tvAmountToDeduct);
        billAmountView = (TextView) rootView.findViewById(R.id.tvBillAmountToPay);

        // keeping initially 0
        payAmountView = (TextView) rootView.findViewById(R.id.wallet_pay_amt);
        payAmountView.setText(Html.fromHtml(currencyPrefix).toString() + "0.00");

        amountInput = (EditText) rootView.findViewById(R.id.wallet_buy_et);

        // Builds the hint by pluralising the label with "s", for example "Enter points to buy"
        // when the label is "point".
        billAmountView.setText(("Enter " + mActivity.getMobAppSettings().getWalletPointsLabel() + "s to buy"));

        // only content watcher
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-numeric input such as "." shows a zero price. A rate string of "0" gives an
                // infinite price.
                if (!TextUtils.isEmpty(s)) {
                    // calculating amount to pay based on
                    // factor
                    float counts;
                    try {
                        counts = Float.parseFloat(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Zeroed too, so a buy click is refused instead of paying a stale price.
                        amount = "0.0";
                        payAmountView.setText(Html.fromHtml(currencyPrefix).toString() + "0.00");
                        return;
                    }
                    // Example: input "250" with a rate of "100" gives 2.5. The rounding below then
                    // gives 250, 250 and 2.5, so amount becomes "2.5". Input "1" at rate "3" gives
                    // 0.333…, which becomes 33.33, then 33, then 0.33.
                    double coins = counts / Float.parseFloat(mActivity.getMobAppSettings().getPointToCurrencyRate());

                    coins = coins * 100;
                    coins = Math.round(coins);
                    coins = coins / 100;
                    // The value is already rounded to cents by Math.round, so setScale only fixes
                    // the scale and doubleValue can drop a trailing zero, for example "2.5" rather
                    // than "2.50".
                    BigDecimal bigDecimal = new BigDecimal(coins).setScale(2, RoundingMode.HALF_EVEN);

                    amount = String.valueOf(bigDecimal.doubleValue());
                    payAmountView.setText(Html.fromHtml(currencyPrefix).toString() + amount);
                } else {
                    // Clearing the field resets the display but leaves amount at its last value;
                    // onClick checks for empty text before it reads amount.
                    payAmountView.setText(Html.fromHtml(currencyPrefix).toString() + "0.00");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        setupHeader();


    }

    private void setupHeader() {
        ImageView headerView = (ImageView) rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView labelView = (TextView) rootView.findViewById(R.id.wallet_screen_header_label);
        headerPointsView = (TextView) rootView.findViewById(R.id.wallet_screen_header_pts);

        rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(headerColor);

        // Only the first returned image is used; with no images, or a null list, the bundled
        // buy_points drawable is shown instead.
        List<String> images = WalletPointsManager.getSectionImages(mActivity, homeTabData, 2);

        String imageUrlStr = null;
        if (images != null && images.size() > 0) {
            imageUrlStr = images.get(0);
        }

        if (imageUrlStr != null) {
            Glide.with(this)
                    .load(imageUrlStr)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.buy_points))
                    .into(headerView);
        } else {
            headerView.setImageResource(R.drawable.buy_points);
        }


        // Shows the cached total at once; the receiver and onResume refresh it later.
        headerPointsView.setText(WalletPointsManager.totalPoints + "");

        labelView.setTextColor(textColor);
        headerPointsView.setTextColor(textColor);

        buyButton.setTextColor(mActivity.getAccentTextColor2());
        ViewCompat.setBackgroundTintList(buyButton, ColorStateList.valueOf(mActivity.getAccentColor2()));

    }


    @Override
    public void onClick(View v) {

        // The listener is only set on the buy button, but the id check keeps other views from
        // starting a purchase.
        if (v.getId() == R.id.wallet_buy_btn) {
            Utility.hideKeyBoard(mActivity);

            if (!Utility.isOnline(mActivity)) {
                SnackbarUtils.showLong(rootView, R.string.msg_no_network);
                return;
            }

            final Map<String, String> params = new HashMap<>();
            // The amount is logged as attempted before it is validated, so refused attempts are
            // also recorded.
            params.put("amount", amount);

            AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Purchase Attempted", params);

            String txt = amountInput.getText().toString().trim();
            if (TextUtils.isEmpty(txt)) {
                SnackbarUtils.showShort(rootView, R.string.error_msg_no_amount);
                return;
            } else {
                if (!TextUtils.isEmpty(txt)) {
                    // A non-empty field always has an amount from the watcher; "0.0" from
                    // unparseable input, or a zero price, is refused here.
                    if (Float.valueOf(amount) <= 0) {
                        String val = app.getString(R.string.error_msg_zero_points);
                        SnackbarUtils.showShort(rootView, val);
                        return;
                    }
                }
            }

            // clearing view
            amountInput.setText("");

            // Clearing the field above does not reset amount, so the dialog still receives the
            // computed price.
            PaymentWebDialog walletPaymentDailog = new PaymentWebDialog(amount, new ResultCallback() {

                @Override
                public void onSuccess(Object object) {

                    String points = "";
                    String message = "";
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // Missing keys fall back to an empty points value and the default
                        // purchased message. If the response is not JSON at all, both stay empty
                        // strings.
                        points = jsonObject.optString("points", "");
                        message = jsonObject.optString("description", app.getString(R.string.dialog_msg_points_purchased));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    params.put("points_purchased", points);
                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Purchase Success ", params);

                    // ask for a points sync
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points"));


                    // show the purchased points
                    RedeemCodeDialog  dialog = new RedeemCodeDialog(points,
                            message, app.getString(R.string.btn_lbl_awesome), null, RedeemCodeDialog.CodeType.BUY_POINTS, true);

                    // The receiver registered in onStart picks up the "sync_points" request sent
                    // above, which starts a points sync while this screen is started.
                    dialog.show(mActivity.getSupportFragmentManager(), "buy_dialog");


                }

                @Override
                public void onFailure(Object object) {
                    // just show message
                    SnackbarUtils.showLong(rootView, object.toString());

                    params.put("message", object.toString());
                    AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Purchase Failed ", params);
                }
            }, "point", null);

            walletPaymentDailog.show(getFragmentManager(), "Wallet_at_web");

        }

    }


    @Override
    public void onResume() {
        super.onResume();


        // Refreshes the total on every return to the screen, because broadcasts are not received
        // while the screen is stopped.
        headerPointsView.setText(WalletPointsManager.totalPoints + "");


        buyButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        // Both the request action and the result action go to the same receiver, which decides by
        // action name.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);

        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);

        super.onStop();

    }

    @Override
    public void onPause() {
        // Detaching the listener while paused keeps a purchase from starting while the screen is
        // not in the foreground.
        buyButton.setOnClickListener(null);

        super.onPause();
    }
}
