/*
 * Shows the payment web page for a wallet top-up in a dialog and reports a single outcome to a
 * callback. onCreate builds the payment URL from the fan id, app id, amount, request type and
 * device id, or restores it after recreation. onCreateView wires a WebView whose client tracks
 * main-frame load errors and whose JavaScript bridge receives the page's completion or failure.
 * onStart then loads the URL once with a session header. Load errors and bridge calls all end in
 * failPayment or completePayment, which share the resultDelivered flag so only the first outcome
 * reaches the listener and dismisses the dialog; a 403 on the payment URL itself is broadcast as a
 * session expiry.
 */
package com.galnevel.sections.wallet.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredDialog;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class PaymentWebDialog extends SessionExpiredDialog {

    private static final String logTag = "c";
    private HomeTabData homeTabData;
    private HolderActivity activity;
    private WebView webView;
    private String paymentUrl;
    private ResultCallback listener;
    /**
     * Parsed from the points string in the constructor, so a non-numeric string throws
     * NumberFormatException there; "250" becomes 250.0 and appears in the URL as "amount=250.0".
     */
    private Float amount;
    private View contentView;
    /**
     * Set by completePayment and failPayment; once true, later results are ignored so the listener
     * hears exactly one outcome.
     */
    private boolean resultDelivered = false;
    private String requestType;
    private String extraParams;
    /**
     * Makes onStart load the page only once per instance; onStart runs again whenever the dialog
     * becomes visible, and without this guard the payment page would reload each time.
     */
    private boolean urlLoaded;

    /**
     * Used when the framework recreates the dialog; listener stays null, so onCreate dismisses it.
     */
    public PaymentWebDialog() {
    }

    /**
     * Arguments are kept in fields rather than a Bundle, so only an instance built through this
     * constructor has a listener, amount, request type and extra parameters.
     */
    @SuppressLint("ValidFragment")
    public PaymentWebDialog(String points, ResultCallback listener, String requestType, String extraParams) {
        this.listener = listener;
        amount = Float.valueOf(points);
        this.requestType = requestType;
        this.extraParams = extraParams;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity; its app, fan model and window are used throughout,
        // and any other host throws ClassCastException here.
        activity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no listener there is nobody to report a result to, so the dialog is dismissed; the
        // rest of onCreate still runs.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        String fanId = UserController.getInstance(activity).getFanModel(activity).getFanId();
        String apiKey = activity.app.getMobileAppId();

        // After recreation the saved URL is reused as is, including any extra parameters appended
        // the first time.
        if (savedInstanceState != null) {
            paymentUrl = savedInstanceState.getString("payment_url");
        } else {
            paymentUrl = "https://api.backend.example/v1/points/wallet_payment.json?mobapp_id="
                    + apiKey
                    + "&fan_id="
                    + fanId
                    + "&amount="
                    + amount
                    + "&platform=2"
                    + "&request_type="
                    + requestType
                    + "&device_id="
                    + Utility.getUniqueIdentifierOfDevice(activity);
            // extraParams is appended verbatim, so it has to carry its own leading "&" to become
            // further query parameters, e.g. "&code=X".
            if (!TextUtils.isEmpty(extraParams)) {
                paymentUrl = paymentUrl + extraParams;
            }
        }

        AppLogger.info(PaymentWebDialog.class.getName(), paymentUrl);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        contentView = activity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = (WebView) contentView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // Remembered so onPageFinished can report a failure for a load that ended after an
            // error; failPayment ignores it if a result was already delivered.
            private boolean errorReceived;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                contentView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main page count, so a broken image or script on the page
                // does not fail the payment; isAdded skips errors arriving after the dialog is
                // detached.
                if (isAdded() && request.isForMainFrame()) {
                    failPayment(error.getDescription().toString());
                    // Set after failPayment has already reported; the failPayment call in
                    // onPageFinished is then a no-op because resultDelivered is true.
                    errorReceived = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                AppLogger.warn(logTag, "URL > " + request.getUrl().toString() + "/n" + "Code " + errorResponse.getStatusCode());
                // A 403 only triggers the session-expired broadcast when the failing URL equals
                // the payment URL exactly; 403s from other resources are just logged and the
                // payment is not failed here.
                Uri parse = Uri.parse(paymentUrl);
                if (errorResponse.getStatusCode() == 403) {
                    if (request.getUrl().equals(parse)) {
                        Intent i = new Intent("BCAST_FAN_SESSSION_EXPIRED");
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(i);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                // Once errorReceived is set it stays true, so every later page finish calls
                // failPayment, and only the first call has an effect.
                if (errorReceived && isAdded()) {
                    failPayment(activity.getString(R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page script calls window.JSInterface.PaymentComplete(...) or PaymentFail(...); these run
        // on a WebView thread, which is why the bridge posts to the UI thread.
        webView.addJavascriptInterface(new PaymentJsBridge(), "JSInterface");
        return contentView;
    }

    @Override
    public void onStart() {
        if(!urlLoaded) {
            Map<String, String> headerParams = new HashMap<String, String>();
            // The session id goes only as a header on this first request; later navigations inside
            // the page do not add it.
            headerParams.put("s_id", activity.getFanModel2().getSid());
            webView.loadUrl(paymentUrl, headerParams);
            // Forces the activity window out of full screen while the payment page is shown;
            // onStop clears both flags again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            urlLoaded = true;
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
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        // Saved so onCreate can reload the same URL instead of rebuilding it.
        outState.putString("payment_url", paymentUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * No-op once a result has been delivered, although both load errors and page calls lead here.
     */
    private void failPayment(String error) {
        // Dismisses before notifying so the dialog is gone before the listener reacts; the
        // listener is still called when the dialog is no longer added.
        if (!resultDelivered) {
            resultDelivered = true;
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            listener.onFailure(error);
        }
    }

    /**
     * Mirrors failPayment: the first outcome wins, so a success posted after an error, or a second
     * PaymentComplete, is dropped.
     */
    private void completePayment(String result) {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        listener.onSuccess(result);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Exposed to page JavaScript; each method only posts to the UI thread, so both result methods
     * always run on the main thread.
     */
    class PaymentJsBridge {
        @JavascriptInterface
        public void PaymentComplete(final String result) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completePayment(result);
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String error) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failPayment(error);
                }
            });
        }
    }
}
