/*
 * Shows a dialog in the Transparent style with an optional title, an optional HTML body in a
 * WebView, an OK button and an optional cancel button, and reports the user's choice to a
 * DialogActionListener. Creating the dialog shows it at once. Dialog runs onCreate on that first
 * show, which inflates the layout and fills it from the stored fields, and each button calls the
 * listener before it dismisses the dialog.
 */
package com.galnevel.sections.customnavigation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.sections.customnavigation.entity.AlertData;

public class HtmlAlertDialog extends Dialog {

    private Context context;
    private AlertData alertData;
    private String okText;
    private String cancelText;
    private DialogActionListener listener;

    public HtmlAlertDialog(Context context, AlertData alertData, String okText, String cancelText, DialogActionListener listener) {
        super(context, R.style.Transparent);
        this.context = context;
        this.alertData = alertData;
        this.okText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
        // Every field must be assigned before this call, because the first show runs onCreate,
        // which reads them.
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_html_and_text);
        setUpViews();
    }

    private void setUpViews() {
        LinearLayout llDialogParent = findViewById(R.id.llDialogParent);
        AppCompatButton btnOkay = findViewById(R.id.btnOkay);
        AppCompatButton btnCancel = findViewById(R.id.btnCancel);
        WebView webView = findViewById(R.id.webView);
        TextView tvTitle = findViewById(R.id.tvTitle);

        // Only the value "half", in any letter case, limits the dialog to half the screen height;
        // any other value, or none, keeps the layout's own height.
        if (alertData.alertHeight != null && alertData.alertHeight.equalsIgnoreCase("half")) {
            ViewGroup.LayoutParams lp = llDialogParent.getLayoutParams();
            lp.height = DimensionUtil.getScreenHeight() / 2;
            llDialogParent.setLayoutParams(lp);
        }
        if (alertData.alertTitle != null && alertData.alertTitle.length() > 0) {
            tvTitle.setText(alertData.alertTitle);
        } else
            tvTitle.setVisibility(View.GONE);

        if (alertData.alertContentHtml != null && alertData.alertContentHtml.length() > 0) {
            // A null base URL leaves relative links in the HTML with nothing to resolve against.
            webView.loadDataWithBaseURL(null, alertData.alertContentHtml, "text/html", "utf-8", null);
        } else {
            webView.setVisibility(View.GONE);
        }
        // okText must not be null; an empty value keeps the button text from the layout.
        if (!okText.isEmpty())
            btnOkay.setText(okText);

        // A null or empty cancel text hides the cancel button, so the dialog then offers only OK.
        if (cancelText == null || cancelText.isEmpty())
            btnCancel.setVisibility(View.GONE);
        else {
            btnCancel.setText(cancelText);
            btnCancel.setVisibility(View.VISIBLE);
        }

        btnOkay.setOnClickListener(v -> onOkayClicked(v));

        btnCancel.setOnClickListener(v -> onCancelClicked(v));
    }

    private void onOkayClicked(View v) {
        // The listener runs while the dialog is still showing and must not be null.
        listener.onOkay();
        dismiss();
    }

    private void onCancelClicked(View v) {
        listener.onCancel();
        dismiss();
    }

    /**
     * Receives the user's choice; each button press calls exactly one of these methods.
     */
    public interface DialogActionListener {

        void onOkay();

        void onCancel();
    }
}
