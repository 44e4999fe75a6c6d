/*
 * Lets the user change one subscription order and hands the result back through EditOrderListener.
 * onCreate seeds an editable quantity and the deliver switch from the order, then routes all four
 * buttons to the dialog's own onClick. onClick keeps the quantity field and its text view in step.
 * Only Update reports values; the close button and a back press reach onCancel through the cancel
 * listener. The order object itself is never changed here.
 */
package com.galnevel.sections.catalog.subscription.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;

/**
 * Edits one upcoming order of a subscription: its quantity (at least 1) and whether it is
 * delivered or skipped. Update hands the order id, the quantity and the status ("active" or
 * "cancelled") to the listener.
 */
public class EditSubscriptionOrderDialog extends Dialog implements View.OnClickListener {

    private final HolderActivity activity;
    private final SingleSubscriptionOrder order;
    private final EditOrderListener listener;
    /**
     * Working copy of the order quantity, changed by plus and minus and sent on update; onClick
     * keeps it at 1 or more.
     */
    private int quantity;
    private TextView quantityView;
    private SwitchCompat deliverSwitch;

    public interface EditOrderListener {
        void onUpdate(String orderId, String qty, String status);

        void onCancel();
    }

    public EditSubscriptionOrderDialog(HolderActivity activity, SingleSubscriptionOrder order, EditOrderListener listener) {
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.order = order;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_subscription_order);
        TextView dateView = (TextView) findViewById(R.id.tvOrderDate);
        quantityView = (TextView) findViewById(R.id.tvQuantity);
        deliverSwitch = (SwitchCompat) findViewById(R.id.switchDeliver);
        AppCompatButton updateButton = (AppCompatButton) findViewById(R.id.btnUpdate);

        // Expects the order date in yyyy-MM-dd HH:mm:ss and shows it as day, short month name and
        // year.
        dateView.setText(DateUtils2.reformatDate(order.getOrderDetail().getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy"));
        // The order's quantity string must hold a decimal integer, or parseInt throws
        // NumberFormatException and the dialog fails to build.
        quantity = Integer.parseInt(order.getOrderDetail().getQuantity());
        quantityView.setText(String.valueOf(quantity));
        // The switch starts on for every status except CANCELLED.
        deliverSwitch.setChecked(order.getStatus() != SingleSubscriptionOrder.OrderStatus.CANCELLED);
        updateButton.setBackgroundColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        updateButton.setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));

        findViewById(R.id.ibPlus).setOnClickListener(this);
        findViewById(R.id.ibMinus).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        updateButton.setOnClickListener(this);
        setOnCancelListener(dialog -> listener.onCancel());
    }

    @Override
    public void onClick(View view) {
        // One handler serves all four views, told apart by view id; any other id is ignored.
        switch (view.getId()) {
            case R.id.ibPlus:
                quantity++;
                quantityView.setText(String.valueOf(quantity));
                break;
            case R.id.ibMinus:
                // Minus stops at 1: from 3, two presses give 1 and a third changes nothing. Plus
                // has no upper bound here.
                if (quantity > 1) {
                    quantity--;
                    quantityView.setText(String.valueOf(quantity));
                }
                break;
            case R.id.btnUpdate:
                // Dismissed before the callback; dismiss() does not trigger the cancel listener,
                // so an update never also calls onCancel.
                dismiss();
                // Sends the order detail's id, not the order's, and the quantity as text, so a
                // quantity of 4 goes as "4".
                listener.onUpdate(order.getOrderDetail().getId(), String.valueOf(quantity),
                        deliverSwitch.isChecked() ? "active" : "cancelled");
                break;
            case R.id.btnCancel:
                // cancel() fires the listener set in onCreate, so this button and the back key
                // both end in onCancel.
                cancel();
                break;
            default:
                break;
        }
    }
}
