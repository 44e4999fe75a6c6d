package com.galnevel.core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.ResultCallback;

/**
 * A spinner with an optional message, shown over the activity while work runs. Set it up with
 * init, then show it; show(Activity, ...) does both. isInterrupted lets a touch outside close it,
 * isCancelable lets the back key close it; a close by the user is reported to the callback's
 * onFailure.
 */
public class LoaderDialog extends DialogFragment {

    /**
     * Fragment tag used by show(Activity, ...).
     */
    private static final String TAG = "loader_dialog";

    private String message = "";
    private ResultCallback resultCallback;
    private boolean isInterrupted;
    /**
     * Back-key cancel is on unless init turns it off.
     */
    private boolean isCancelable = true;
    private TextView messageView;

    public void init(Activity activity, String message, ResultCallback resultCallback, boolean isInterrupted) {
        init(activity, message, resultCallback, isInterrupted, true);
    }

    public void init(Activity activity, String message, ResultCallback resultCallback,
                     boolean isInterrupted, boolean isCancelable) {
        this.resultCallback = resultCallback;
        this.isInterrupted = isInterrupted;
        this.isCancelable = isCancelable;
        // setCancelable governs back-key dismissal; touch-outside dismissal is set from
        // isInterrupted in onCreateDialog.
        setCancelable(isCancelable);
        setMessage(message);
    }

    public void show(Activity activity, String message, ResultCallback resultCallback,
                     boolean isInterrupted, boolean isCancelable) {
        init(activity, message, resultCallback, isInterrupted, isCancelable);
        show(activity.getFragmentManager(), TAG);
    }

    /**
     * Can be called before the view exists; the text is stored and applied in onCreateView. An
     * empty or null message hides the text view.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Closes the loader if it was ever shown; safe to call when it was not.
     */
    public void hideLoader() {
        // The fragment manager is null until the dialog has been shown, so dismiss is skipped in
        // that case.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // Transparent window background, so only the layout's spinner and text show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(isInterrupted);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loader, container, false);
        messageView = (TextView) view.findViewById(R.id.loader_message);
        setMessage(message);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that setMessage does not touch a view that is no longer attached.
        messageView = null;
        super.onDestroyView();
    }

    /**
     * Called on back key or outside touch, not on hideLoader. The callback's onFailure gets null.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (resultCallback != null) {
            resultCallback.onFailure(null);
        }
    }
}
