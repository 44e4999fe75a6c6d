/*
 * A blocking dialog that tells the user their wallet balance is too low, showing the current total
 * next to a required amount of 500, and reports the user's choice through BalanceDialogListener.
 * The constructor shows the dialog itself. That runs onCreate to inflate the layout and bind the
 * views, and only then are theme colours applied, because those steps look up views that exist
 * only after inflation. Each of the two buttons calls its listener method first and then dismisses
 * the dialog.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;

public class InsufficientBalanceDialog extends Dialog {

    private HolderActivity activity;

    private AppCompatButton addBalanceButton;
    private TextView currentBalanceView;
    private TextView requiredBalanceView;
    private ImageView closeIcon;

    /**
     * Receives the user's choice and is called without a null check, so callers must pass one.
     */
    private BalanceDialogListener listener;

    public interface BalanceDialogListener {
        void onAddBalance();

        void onCancel();
    }

    public InsufficientBalanceDialog(HolderActivity activity, BalanceDialogListener listener) {
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.listener = listener;
        show();
        applyThemeColors();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_isufficient_balance);
        // Back presses and outside taps cannot close the dialog, so the two buttons are the only
        // way the user leaves it.
        setCancelable(false);
        initViews();

    }

    private void initViews() {

        closeIcon = (ImageView) findViewById(R.id.ivClose);
        addBalanceButton = (AppCompatButton) findViewById(R.id.btnAddBalance);
        currentBalanceView = (TextView) findViewById(R.id.tvCurrentBalance);
        requiredBalanceView = (TextView) findViewById(R.id.tvRequiredBalance);

        // The int cast truncates the balance, so a total of 499.75 is shown as 499.
        currentBalanceView.setText(CatalogFacade.getPriceHtml(
                String.valueOf((int) WalletPointsManager.getTotalMoney())
        ));
        requiredBalanceView.setText(CatalogFacade.getPriceHtml("500"));

        addBalanceButton.setOnClickListener(this::onAddBalanceClicked);
        closeIcon.setOnClickListener(this::onCloseClicked);
    }

    private void onAddBalanceClicked(View view) {

        listener.onAddBalance();
        dismiss();
    }

    private void onCloseClicked(View view) {
        listener.onCancel();
        dismiss();
    }

    private void applyThemeColors(){

        // Color.parseColor throws IllegalArgumentException if a theme colour string is not a
        // recognised colour.
        int color = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        int colorText = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());

        findViewById(R.id.rlTitleBar).setBackgroundColor(color);
        ViewCompat.setBackgroundTintList(addBalanceButton, ColorStateList.valueOf(color));

        ((TextView)findViewById(R.id.tvTitle)).setTextColor(colorText);
        addBalanceButton.setTextColor(colorText);

    }
}
