/*
 * Collects an amount, hands it to PaymentWebDialog and then reacts to that dialog's
 * ResultCallback. onCreate reads the wallet tab data, the optional prefilled amount and the
 * currency symbol. initViews fills the page from that tab data, and onClick validates the typed
 * amount before opening the payment dialog. The amount is normalised to two decimals once, and
 * that same string goes to analytics, the payment dialog and the success dialog, while one params
 * map is shared by the attempt, success and failure events.
 */
package com.galnevel.sections.wallet.addmoney;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.sections.wallet.activities.PaymentWebDialog;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * First page of the wallet money screen: the user enters an amount, or taps one of the three
 * quick amounts, and pays it in the wallet payment page. A completed payment shows the amount
 * added and asks for a balance sync; a failed or unpaid one shows the page's message.
 */
public class AddMoneyFragment extends TopBarScreen implements View.OnClickListener {

    private WalletMoneyAppTabData walletData;
    /**
     * A value of 0 or below means no amount is put in at start.
     */
    private float prefilledMoney = 0;
    /**
     * Stays empty when the tab data or its currency is missing, so labels then show bare numbers.
     */
    private String currencySymbol = "";

    private EditText amountInput;
    private TextView[] quickAmountViews;
    private AppCompatButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            walletData = bundle.getParcelable("BUNDLE_TAB_DATA");
            prefilledMoney = bundle.getFloat("BUNDLE_PREFILLED_MONEY", 0);
        }
        if (walletData != null && walletData.getCurrency() != null) {
            currencySymbol = walletData.getCurrency().getSymbolNew();
        }
        // Records the add-money screen view once per fragment creation, not once per view
        // creation.
        AnalyticsTracker.getInstance(mActivity.getApplicationContext())
                .addUserEvent(getString(R.string.segment_screen_wallet_add), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_add_money, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        ImageView logoView = (ImageView) rootView.findViewById(R.id.wallet_add_money_logo);
        TextView descriptionView = (TextView) rootView.findViewById(R.id.wallet_add_money_desc);
        TextView conversionView = (TextView) rootView.findViewById(R.id.wallet_add_money_conversion);
        TextView currencyView = (TextView) rootView.findViewById(R.id.wallet_add_money_currency);
        TextView termsView = (TextView) rootView.findViewById(R.id.wallet_add_money_terms);
        amountInput = (EditText) rootView.findViewById(R.id.wallet_add_money_et);
        addButton = (AppCompatButton) rootView.findViewById(R.id.wallet_add_money_btn);
        quickAmountViews = new TextView[]{
                (TextView) rootView.findViewById(R.id.wallet_add_money_tag_1),
                (TextView) rootView.findViewById(R.id.wallet_add_money_tag_2),
                (TextView) rootView.findViewById(R.id.wallet_add_money_tag_3)};

        // walletData must be non-null by here; unlike onCreate, the calls below use it without a
        // check.
        currencyView.setText(currencySymbol);
        showText(descriptionView, walletData.getSectionDescription());
        showText(conversionView, walletData.getWalletConversion());

        if (!TextUtils.isEmpty(walletData.getLogo())) {
            Glide.with(this)
                    .load(walletData.getLogo())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(logoView);
        } else {
            logoView.setVisibility(View.GONE);
        }

        // WalletMoneyFragment shows this page only with exactly three quick amounts.
        List<String> tags = walletData.getQuickMoneyTags();
        for (int i = 0; i < quickAmountViews.length; i++) {
            if (tags != null && i < tags.size()) {
                final String tag = tags.get(i);
                // The label joins symbol and tag, e.g. "$" and "500" show "$500", while a tap puts
                // only "500" in the field.
                quickAmountViews[i].setText(currencySymbol + tag);
                quickAmountViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        amountInput.setText(tag);
                        // Moves the cursor to the end of the inserted text so further typing
                        // appends to it.
                        amountInput.setSelection(amountInput.getText().length());
                    }
                });
            } else {
                // Views without a matching tag are hidden, including all three when the list is
                // null.
                quickAmountViews[i].setVisibility(View.GONE);
            }
        }

        // The shortfall another screen asks for is put in as the starting amount.
        if (prefilledMoney > 0) {
            amountInput.setText(formatAmount(prefilledMoney));
        }

        if (!TextUtils.isEmpty(walletData.getSectionTermLabel())) {
            termsView.setText(walletData.getSectionTermLabel());
            // The label shows even without a URL; it only becomes tappable when one is given, and
            // then opens in whatever app handles ACTION_VIEW for it.
            if (!TextUtils.isEmpty(walletData.getSectionTermUrl())) {
                termsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(walletData.getSectionTermUrl())));
                    }
                });
            }
        } else {
            termsView.setVisibility(View.GONE);
        }

        addButton.setOnClickListener(this);
        // The button takes its text colour and background tint from the activity's second accent
        // colours.
        addButton.setTextColor(mActivity.getAccentTextColor2());
        ViewCompat.setBackgroundTintList(addButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
    }

    private void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /** Two decimals, e.g. 180 gives "180.00" and 12.345 gives "12.35". */
    private String formatAmount(float amount) {
        // Goes through String.valueOf so the float's short decimal form is what gets scaled, e.g.
        // 0.1f becomes "0.10" rather than the long binary expansion that new BigDecimal(float)
        // would carry.
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    @Override
    public void onClick(View v) {
        // The fragment is registered as click listener only on the add button, so any other id is
        // ignored.
        if (v.getId() != R.id.wallet_add_money_btn) {
            return;
        }
        Utility.hideKeyBoard(mActivity);

        // Checks run in order: connection, then empty text, then number format, then sign; the
        // first failure shows its snackbar and stops.
        if (!Utility.isOnline(mActivity)) {
            SnackbarUtils.showLong(rootView, R.string.msg_no_network);
            return;
        }

        String text = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            SnackbarUtils.showShort(rootView, R.string.error_msg_no_amount);
            return;
        }
        float amount;
        try {
            // Java float syntax is accepted, e.g. "1e3" parses to 1000 and goes on as "1000.00".
            amount = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            SnackbarUtils.showShort(rootView, R.string.error_msg_zero_money);
            return;
        }
        if (amount <= 0) {
            SnackbarUtils.showShort(rootView, R.string.error_msg_zero_money);
            return;
        }

        // E.g. "250" becomes "250.00"; this string, not the raw text, is what is paid and
        // reported.
        final String addedAmount = formatAmount(amount);
        final Map<String, String> params = new HashMap<>();
        params.put("amount", addedAmount);
        AnalyticsTracker.getInstance(mActivity).addEvent("Wallet Money Add Attempted", params);

        PaymentWebDialog paymentDialog = new PaymentWebDialog(addedAmount, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                String message = "";
                try {
                    // The result's text is parsed as JSON and its "description" shown; if it is
                    // not JSON the message stays empty and the success flow carries on.
                    message = new JSONObject(object.toString()).optString("description", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                amountInput.setText("");
                AnalyticsTracker.getInstance(mActivity).addEvent("Wallet Money Add Success", params);

                // the wallet money screen refreshes its balance on this broadcast
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("sync_points"));

                // The confirmation shows the formatted amount with that description and is
                // attached to the activity's fragment manager.
                RedeemCodeDialog dialog = new RedeemCodeDialog(addedAmount, message,
                        app.getString(R.string.btn_lbl_awesome), null, RedeemCodeDialog.CodeType.ADD_MONEY, true);
                dialog.show(mActivity.getSupportFragmentManager(), "add_money_dialog");
            }

            @Override
            public void onFailure(Object object) {
                // A null result means no message came back, so the generic network error is shown;
                // otherwise the object's text is used as it is.
                String message = object == null ? getString(R.string.network_msg_error) : object.toString();
                SnackbarUtils.showLong(rootView, message);
                // Adds the failure message to the same params map, so the failure event carries
                // both the amount and the message.
                params.put("message", message);
                AnalyticsTracker.getInstance(mActivity).addEvent("Wallet Money Add Failed", params);
            }
        }, "money", null);
        paymentDialog.show(getFragmentManager(), "Wallet_at_web");
    }
}
