/*
 * Shows a full-screen dialog with a WebView that loads a server payment page for an amount, a page
 * id and the collected fields, and reports the outcome to a ResultCallback. onCreate builds the
 * page URL, or restores it from saved state. onCreateView sets up the WebView with a JavaScript
 * bridge, and onStart loads the URL once. The page reports back through PaymentBridge, whose calls
 * are moved to the UI thread and acted on only while the WebView shows the payment URL's host.
 * Success goes to onPaymentSuccess, while failures and load errors go to showFailure; both share
 * the finished flag.
 */
package com.galnevel.genericpage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredDialog;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialogFragment extends SessionExpiredDialog {

    private static final String TAG = "d";

    /**
     * Set after the first load, so a later onStart does not reload the page and lose its progress;
     * it is not saved, so a recreated dialog loads again.
     */
    private boolean loaded;
    private String url;

    private HomeTabData tabData;
    private ResultCallback callback;
    private HolderActivity activity;
    private View contentView;
    private WebView webView;
    private Float amount;
    private String pageId;
    private String fields;
    /**
     * Shared by showFailure and onPaymentSuccess so the callback hears at most one failure.
     */
    private boolean finished = false;

    /**
     * Used when the system recreates the dialog: the page URL comes back from the saved state, and
     * there is no callback to report to.
     */
    public PaymentDialogFragment() {
    }

    public PaymentDialogFragment(String amount, String pageId, String fields, final ResultCallback callback) {
        super();
        this.callback = callback;
        // Float.valueOf turns "30" into 30.0, which the URL later prints as "30.0"; text that is
        // not a number throws NumberFormatException here.
        this.amount = Float.valueOf(amount);
        this.pageId = pageId;
        this.fields = fields;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity. onCreate reads activity, which relies on onAttach
        // running before onCreate.
        activity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        final String fanId = activity.getFanId2();
        final String app_id = activity.app.getMobileAppId();
        if (savedInstanceState != null) {
            // After recreation fields and amount are null, so the saved URL is the only way to
            // rebuild the page.
            url = savedInstanceState.getString("generic_page_url");

        } else {
            // The field JSON is Base64-encoded and then URI-encoded, since Base64.DEFAULT output
            // can contain '+', '/', '=' and line breaks.
            final String data = Base64.encodeToString(fields.getBytes(), Base64.DEFAULT);
            // fan_id is added only when the activity has one; the other values are always present.
            url = "https://api.mobilebackend.example/points/generic_payment.json?mobapp_id=" + Uri.encode(app_id) + (TextUtils.isEmpty(fanId) ? "" : "&fan_id=" + Uri.encode(fanId)) + "&amount=" + amount + "&platform=" + 2 + "&generic_page_id=" + Uri.encode(pageId) + "&fields=" + Uri.encode(data);
        }
        AppLogger.info(TAG, url);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog window's enter and exit animation from the app style.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = activity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        // The layout's progress overlay is hidden at once.
        contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

        webView = (WebView) contentView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            // Remembers a load error so onPageFinished, which can still fire after it, reports
            // failure again; the finished flag makes that repeat a no-op.
            private boolean hasError;

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                // A load error shows a toast and also the failure dialog from showFailure.
                ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.toast_checkout_error));
                showFailure(activity.getString(R.string.network_msg_error));
                hasError = true;
            }

            public void onPageFinished(WebView view, String url) {
                if (hasError) {
                    showFailure(activity.getString(R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }
        });
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Page scripts reach PaymentBridge under the name "JSInterface".
        webView.addJavascriptInterface(new PaymentBridge(), "JSInterface");
        return contentView;
    }

    @Override
    public void onStart() {
        if (!loaded) {
            webView.loadUrl(url);
            // While the dialog is shown, the activity is forced out of fullscreen; onStop clears
            // both flags again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            loaded = true;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", tabData);
        // The URL is saved so the default constructor path in onCreate can restore it.
        outState.putString("generic_page_url", url);
        super.onSaveInstanceState(outState);
    }

    private void showFailure(final String msg) {
        // Once a payment has succeeded or failed, later failures are ignored, so the callback
        // receives only one outcome.
        if (!finished) {
            finished = true;
            // The dialog's buttons do nothing beyond closing it.
            Utility.showOKDialogWithCallback(activity, msg, new ActionListener() {
                @Override
                public void onConfirm() { }
                @Override
                public void onCancel() { }
            });
            if (callback != null) {
                callback.onFailure(msg);
            }
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state
            // has been saved, since this can run from a WebView or bridge callback at any time.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Reports the raw page data to the callback, closes the dialog, then shows the page's
     * "description" text, or a default message when data is not JSON. Confirming leaves the host
     * screen.
     */
    private void onPaymentSuccess(String data) {
        finished = true;
        if (callback != null) {
            callback.onSuccess(data);
        }
        dismissAllowingStateLoss();
        String message = " Payment Successfully Done! ";
        new com.google.gson.Gson();
        try {
            final JSONObject json = new JSONObject(data);
            message = json.optString("description", " Payment Successfully Done! ");
        } catch (JSONException js) {
            js.printStackTrace();
        }
        Utility.showOKDialogWithCallback(activity, message, new ActionListener() {
            @Override
            public void onConfirm() {
                activity.onBackPressed();
            }
            @Override
            public void onCancel() { }
        });
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * True only when the WebView's current URL has the same host (ignoring case) and scheme as the
     * payment URL. For example, an https page on the payment host matches, while a page on another
     * host or over http does not.
     */
    private boolean isPaymentPageShown() {
        String current = webView != null ? webView.getUrl() : null;
        if (current == null || url == null) {
            return false;
        }
        Uri currentUri = Uri.parse(current);
        Uri paymentUri = Uri.parse(url);
        return paymentUri.getHost() != null
                && paymentUri.getHost().equalsIgnoreCase(currentUri.getHost())
                && TextUtils.equals(paymentUri.getScheme(), currentUri.getScheme());
    }

    // Receives the payment result from the page's JavaScript
    class PaymentBridge {
        @JavascriptInterface
        public void PaymentComplete(final String data) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the UI thread, where the dialog and views may be touched.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isPaymentPageShown()) {
                        return;
                    }
                    onPaymentSuccess(data);
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports from pages on other hosts are dropped without any callback.
                    if (!isPaymentPageShown()) {
                        return;
                    }
                    showFailure(data);
                }
            });
        }
    }
}
