/*
 * Displays a code in a dialog fragment and, by CodeType, sets a headline and a green, red or
 * default white circle background. For ADD_MONEY it also splits an amount into whole and
 * fractional parts. onCreateView binds the views and then render fills them, so binding must come
 * first. The action button reports the code to the listener once and clears it, while back press
 * and cancel report it only when render has marked a PAY code as paid. Code, info, action text,
 * type and the auto-dismiss flag survive recreation through the saved state; the listener and the
 * paid flag do not.
 */
package com.galnevel.sections.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ResultCallback;

/**
 * Shows a redeemed, received or paid code with a label and background chosen by CodeType, and
 * reports the code through ResultCallback.
 */
public class RedeemCodeDialog extends DialogFragment {
    private HolderActivity activity;
    private Button actionButton;
    private int dialogHeight;
    private int dialogWidth;
    private String code;
    private String codeInfo;
    private String actionText;
    private RedeemCodeDialog.CodeType type;
    /**
     * When true, bindViews schedules a dismissal autoDismissDelay milliseconds after the view is
     * built, and that dismissal never calls the listener.
     */
    private boolean autoDismiss;
    /**
     * Set only by render for PAY, and checked by back press and cancel to decide whether the code
     * is reported; it is not saved, so each render recomputes it.
     */
    private boolean paid;
    private TextView codeView;
    private TextView decimalView;
    private TextView infoView;
    private TextView labelView;
    private ImageView backgroundView;
    /**
     * Cleared after the first report, so the button and back press deliver the code at most once
     * per instance.
     */
    private ResultCallback successListener;
    /**
     * Milliseconds, so an auto-dismissing dialog closes after ten seconds.
     */
    private long autoDismissDelay = 10000L;

    /**
     * Used by the system to recreate the dialog; onCreate reads the saved code, info, action text,
     * type and auto-dismiss flag back.
     */
    public RedeemCodeDialog() {
    }

    /**
     * The listener is only kept in a field, so a dialog the system recreates has none; the other
     * arguments are kept in the saved state.
     */
    public RedeemCodeDialog(String code, String codeInfo, String actionText, ResultCallback successListener, RedeemCodeDialog.CodeType type, boolean autoDismiss) {
        this.code = code;
        this.codeInfo = codeInfo;
        this.actionText = actionText;
        this.successListener = successListener;
        this.type = type;
        this.autoDismiss = autoDismiss;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog already exists by this callback, so its window can take the zoom animation
        // and a 0.85 dim over the content behind it.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        this.getDialog().getWindow().setDimAmount(0.85F);
    }

    public void onAttach(Activity activity) {
        // The host is cast, so attaching to an activity that is not a HolderActivity throws
        // ClassCastException; render later reads wallet labels through this reference.
        super.onAttach(this.activity = (HolderActivity) activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values a system-recreated instance lacks. The keys match those written by
        // onSaveInstanceState, and a fresh dialog keeps its constructor values.
        if (savedInstanceState != null) {
            this.code = savedInstanceState.getString("code");
            this.codeInfo = savedInstanceState.getString("codeInfo");
            this.actionText = savedInstanceState.getString("actionText");
            this.type = (RedeemCodeDialog.CodeType) savedInstanceState.getSerializable("type");
            this.autoDismiss = savedInstanceState.getBoolean("autoDismiss");
        }
        // setStyle has to run before the dialog is created, and onCreate comes before
        // onCreateDialog.
        this.setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        this.dialogWidth = activity.getBackgroundColor();
        this.dialogHeight = activity.getTextColor();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key must match the one onCreate reads back.
        outState.putString("code", this.code);
        outState.putString("codeInfo", this.codeInfo);
        outState.putString("actionText", this.actionText);
        outState.putSerializable("type", this.type);
        outState.putBoolean("autoDismiss", this.autoDismiss);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; render writes into the views that bindViews looks up, so the
        // two calls must stay in this order.
        View view = inflater.inflate(R.layout.dialog_code_points_new, null);
        this.bindViews(view);
        this.render();
        return view;
    }

    private void bindViews(View view) {
        this.actionButton = (Button) view.findViewById(R.id.dialog_redeem_action_btn);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RedeemCodeDialog.this.successListener != null) {
                    RedeemCodeDialog.this.successListener.onSuccess(RedeemCodeDialog.this.code);
                    RedeemCodeDialog.this.successListener = null;
                }

                RedeemCodeDialog.this.dismissAllowingStateLoss();
            }
        });
        this.codeView = (TextView) view.findViewById(R.id.dialog_redeem_code);
        this.decimalView = (TextView) view.findViewById(R.id.dialog_redeem_decimal_value);
        this.infoView = (TextView) view.findViewById(R.id.dialog_redeem_code_info);
        this.labelView = (TextView) view.findViewById(R.id.dialog_redeem_code_label);
        this.backgroundView = (ImageView) view.findViewById(R.id.dialog_redeem_bg);
        // White is the default; render swaps in green or red for most types, while PAY, GIFT and
        // REDEEM keep white.
        this.backgroundView.setImageResource(R.drawable.circles_white_bg);
        // Reports the code, clears the listener so a later back press cannot report it again, and
        // dismisses even when no listener is set.
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RedeemCodeDialog.this.successListener != null) {
                    RedeemCodeDialog.this.successListener.onSuccess(RedeemCodeDialog.this.code);
                    RedeemCodeDialog.this.successListener = null;
                }

                RedeemCodeDialog.this.dismissAllowingStateLoss();
            }
        });
        // The delayed dismissal calls no listener, so a PAY code left unanswered until the timeout
        // is not reported.
        if (this.autoDismiss) {
            view.postDelayed(new Runnable() {
                public void run() {
                    RedeemCodeDialog.this.dismissAllowingStateLoss();
                }
            }, this.autoDismissDelay);
        }

    }

    private void render() {
        // A null or empty code throws here, so onCreateView fails instead of showing a blank code.
        if (TextUtils.isEmpty(this.code)) {
            throw new RuntimeException("Can't set empty code here!");
        } else {
            this.codeView.setText(this.code);
            // Empty info sets the view to GONE, so it takes no space in the layout.
            if (!TextUtils.isEmpty(this.codeInfo)) {
                this.infoView.setText(this.codeInfo);
            } else {
                this.infoView.setVisibility(View.GONE);
            }

            // With no action text, the button keeps the label the layout gives it.
            if (!TextUtils.isEmpty(this.actionText)) {
                this.actionButton.setText(this.actionText);
            }

            String labelPrefix;
            String walletMoneyLabel;
            // A switch on a null type throws NullPointerException, so type must be set before the
            // view is created.
            switch (this.type) {
                case PROMO_CODE:
                    this.labelView.setText(getString(R.string.dialog_label_points_received, activity.getMobAppSettings().getWalletPointsLabel()));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
                case BUY_POINTS:
                    labelView.setText(activity.getMobAppSettings().getWalletPointsLabel() + " purchased!");
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
                case SCAN:
                    this.labelView.setText(getString(R.string.dialog_label_points_received, activity.getMobAppSettings().getWalletPointsLabel()));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
                // PAY is the only type that marks the dialog paid, which makes back press and
                // cancel report the code; its background stays white.
                case PAY:
                    this.labelView.setText("Your Code");
                    this.paid = true;
                    break;
                case GIFT:
                    this.labelView.setText("Gift Code");
                    break;
                // REDEEM keeps the layout's label and the white background.
                case REDEEM:
                    break;
                case PUSH_ADDED:
                    this.labelView.setText(getString(R.string.dialog_label_points_received, activity.getMobAppSettings().getWalletPointsLabel()));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
                case PUSH_DEDUCED:
                    this.labelView.setText(activity.getMobAppSettings().getWalletPointsLabel() + " Deducted!");
                    this.backgroundView.setImageResource(R.drawable.circles_red_bg);
                    break;
                case REFERRAL:
                    this.labelView.setText(getString(R.string.dialog_label_points_received, activity.getMobAppSettings().getWalletPointsLabel()));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
                case PROMO_MONEY:
                    // Falls back to "Money" when the app settings give no money label.
                    labelPrefix = "Money";
                    walletMoneyLabel = this.activity.app.getMobAppSettings().getWalletMoneyLabel();
                    if (!TextUtils.isEmpty(walletMoneyLabel)) {
                        labelPrefix = walletMoneyLabel;
                    }

                    this.labelView.setText(this.activity.getString(R.string.dialog_label_promo_redeemed, new Object[]{labelPrefix}));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
                case ADD_MONEY:
                    labelPrefix = "Money";
                    walletMoneyLabel = this.activity.app.getMobAppSettings().getWalletMoneyLabel();
                    if (!TextUtils.isEmpty(walletMoneyLabel)) {
                        labelPrefix = walletMoneyLabel;
                    }

                    this.labelView.setText(this.activity.getString(R.string.dialog_label_money_added, new Object[]{labelPrefix}));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    decimalView.setVisibility(View.VISIBLE);

                    // Whole part goes to the code view, the fractional part to the decimal view
                    double codeMoneyValue = Double.parseDouble(code);
                    // For code "12.50", parseDouble gives 12.5 and indexOf gives 2. The decimal
                    // view then shows ".50" and the code view "12", replacing the full code set
                    // earlier; for "7" the decimal view is empty. A non-numeric code makes
                    // parseDouble throw NumberFormatException.
                    int decimalIndex = code.indexOf(".");
                    decimalView.setText(decimalIndex >= 0 ? code.substring(decimalIndex) : "");
                    codeView.setText("" + (int) codeMoneyValue);

                    break;
                case REFERRAL_MONEY:
                    // Reuses the points-received string but fills it with the money label instead
                    // of the points label.
                    this.labelView.setText(getString(R.string.dialog_label_points_received, activity.getMobAppSettings().getWalletMoneyLabel()));
                    this.backgroundView.setImageResource(R.drawable.circles_green_bg);
                    break;
            }

        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The override does not call the default back handling, so onCancel is not reached from
        // the back key. It reports the code only for a paid dialog, clears the listener either
        // way, and dismisses.
        return new Dialog(this.getActivity(), this.getTheme()) {
            public void onBackPressed() {
                if (RedeemCodeDialog.this.successListener != null) {
                    if (RedeemCodeDialog.this.paid) {
                        RedeemCodeDialog.this.successListener.onSuccess(RedeemCodeDialog.this.code);
                    }

                    RedeemCodeDialog.this.successListener = null;
                }

                RedeemCodeDialog.this.dismissAllowingStateLoss();
            }
        };
    }

    public void onCancel(DialogInterface dialog) {
        // Reached by cancels other than the back key, which onCreateDialog handles; a paid dialog
        // reports its code here.
        if (this.paid) {
            this.successListener.onSuccess(this.code);
        }

        super.onCancel(dialog);
    }

    /**
     * Picks the headline and background in render. PAY alone also sets the paid flag, and
     * ADD_MONEY alone splits the code into whole and fractional parts.
     */
    public static enum CodeType {
        PROMO_CODE,
        BUY_POINTS,
        SCAN,
        PAY,
        GIFT,
        REDEEM,
        PUSH_ADDED,
        PUSH_DEDUCED,
        REFERRAL,
        PROMO_MONEY,
        ADD_MONEY,
        REFERRAL_MONEY
    }
}
