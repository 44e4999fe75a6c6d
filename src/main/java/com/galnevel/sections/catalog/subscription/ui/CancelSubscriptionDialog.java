/*
 * Builds a confirmation dialog for one of three subscription actions and reports the user's choice
 * through a CancelListener. The constructor only stores its arguments. onCreate picks the title
 * and message from the action, fills the subscription id into the message, themes the confirm
 * button and wires both buttons. Confirm dismisses the dialog and then calls onConfirm. The other
 * button and a back press both go through cancel(), which fires the single OnCancelListener set at
 * the end of onCreate, so onCancel is reached from one place.
 */
package com.galnevel.sections.catalog.subscription.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;

import java.text.MessageFormat;

/**
 * Asks the user to confirm pausing, resuming or cancelling a subscription. The listener hears
 * onConfirm for the confirm button, onCancel for the other button or a back press.
 */
public class CancelSubscriptionDialog extends Dialog {

    private final HolderActivity activity;
    private final SubscriptionDetailFragment.SubscriptionAction action;
    private final MySubscription subscription;
    private final CancelListener listener;

    public interface CancelListener {
        void onConfirm();

        void onCancel();
    }

    public CancelSubscriptionDialog(HolderActivity activity, SubscriptionDetailFragment.SubscriptionAction action,
                                    MySubscription subscription, CancelListener listener) {
        // R.style.Transparent is applied as the dialog's theme; the activity serves as the Context
        // and as the source of strings and theme colours.
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.action = action;
        this.subscription = subscription;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_subscription);
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        TextView messageView = (TextView) findViewById(R.id.tvMessage);
        AppCompatButton confirmButton = (AppCompatButton) findViewById(R.id.btnConfirm);
        AppCompatButton cancelButton = (AppCompatButton) findViewById(R.id.btnCancel);

        // The subscription must wrap a non-null inner subscription record; its id is the first
        // format argument of the message template.
        String id = subscription.getSubscription().getId();
        // Any action other than pause or activate, including unsubscribe, falls through to the
        // cancel texts.
        switch (action) {
            case ACTION_PAUSE:
                titleView.setText(R.string.title_pause_subscription);
                // MessageFormat treats single quotes in the template as quoting, so a literal
                // apostrophe in these strings must be written twice.
                messageView.setText(MessageFormat.format(activity.getString(R.string.message_confirm_pause_subscription), id));
                break;
            case ACTION_ACTIVATE:
                titleView.setText(R.string.title_resume_subscription);
                messageView.setText(MessageFormat.format(activity.getString(R.string.message_confirm_resume_subscription), id));
                break;
            case ACTION_UNSUBSCRIBE:
            default:
                titleView.setText(R.string.title_cancel_subscription);
                messageView.setText(MessageFormat.format(activity.getString(R.string.message_confirm_cancel_subscription), id));
                break;
        }
        // Color.parseColor throws IllegalArgumentException if the theme colour is not a colour
        // string it understands, such as #RRGGBB.
        confirmButton.setBackgroundColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        confirmButton.setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss(), unlike cancel(), does not fire the cancel listener, so confirming
                // never also calls onCancel.
                dismiss();
                listener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through cancel() rather than calling the listener directly, so this
                // button and the back key end in the same onCancel call.
                cancel();
            }
        });
        setOnCancelListener(dialog -> listener.onCancel());
    }
}
