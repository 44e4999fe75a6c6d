/*
 * Shows a web form in a WebView. The address is built from the bundle_url argument, the mobile app
 * id and, when present, the fan id, and is loaded with the fan's session id sent as an s_id
 * header. The WebViewClient drives the progress overlay; on an error reported to the four-argument
 * onReceivedError it pops the fragment and toasts an error. The page reports its outcome through
 * JsBridge, exposed to script as JSInterface; each method moves to the UI thread to close the
 * screen, show a message or offer login. The static fromPush flag decides whether closing also
 * tells the activity's handler that push content closed.
 */
package com.galnevel.sections.customform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.HashMap;

public class DPushFragment extends TopBarScreen {
    private String url;
    private WebView webView;
    /**
     * Static, so it is shared by all instances and outlives this fragment; each onCreate with
     * arguments overwrites it, with false when PARAM_FROM_PUSH is absent.
     */
    public static boolean fromPush;
    /**
     * Extra request headers for loadUrl; addSessionParams rebuilds it, and it stays empty when
     * there is no session id.
     */
    private HashMap<String, String> sessionParams = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            this.url = arguments.getString("bundle_url");
            fromPush = arguments.getBoolean("PARAM_FROM_PUSH");
        }
        // Reset on every creation, whether or not arguments were given.
        AppConstants.sIsFromGCM = false;
    }

    @Override
    public void onStart() {
        // While started, the window is kept out of fullscreen and resizes when the soft keyboard
        // shows; onStop clears the flags but leaves the soft input mode as set.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.webview_custom_form, container, false);
        this.webView = (WebView) rootView.findViewById(R.id.webview);
        this.webView.setWebViewClient(new WebViewClient() {
            // Set only by the four-argument onReceivedError; once true, each later onPageFinished
            // shows the network error message instead of hiding progress.
            private boolean hasError;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.warn("CHECKOUT", "onPageStarted: " + url);
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                AppLogger.warn("CHECKOUT", "onLoadResource: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                AppLogger.warn("CHECKOUT", "onReceivedError: " + error.getErrorCode());
                AppLogger.warn("CHECKOUT", "onReceivedError: " + error.getDescription());
                // Only logs, then leaves handling to the default implementation.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                AppLogger.warn("CHECKOUT", "onReceivedHttpError: " + errorResponse.getStatusCode());
                AppLogger.warn("CHECKOUT", "onReceivedHttpError: " + errorResponse.getReasonPhrase());
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppLogger.warn("CHECKOUT", "onReceivedSslError: " + error.getUrl());
                AppLogger.warn("CHECKOUT", "onReceivedSslError: " + error.getPrimaryError());
                // Logs, then leaves the decision to the default implementation.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLogger.warn("CHECKOUT", "onReceivedError: " + failingUrl);
                // Stops loading, pops this fragment at once and toasts the error; hasError then
                // turns the next onPageFinished into an error progress message.
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                ToastUtils.showLongToast(mActivity, app.getString(R.string.toast_checkout_error));
                mActivity.hideProgress("");
                hasError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.warn("CHECKOUT", "onPageFinished: " + url);
                if (!hasError) {
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    mActivity.hideProgress("");
                } else {
                    mActivity.showProgress(app.getString(R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }

        });
        // JavaScript must be on for the page to reach JsBridge; DOM storage and caching are off,
        // and LOAD_NO_CACHE fetches the form from the network each time.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // Registered as JSInterface, so page script calls it as, for example,
        // JSInterface.success(text).
        webView.addJavascriptInterface(new JsBridge(), "JSInterface");
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Only for a fresh view: headers are built before loading. After recreation the page comes
        // from restoreState in onViewStateRestored instead.
        if (savedInstanceState == null) {
            addSessionParams();
            loadFormUrl();
        }
        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the same bundle that onViewStateRestored later reads.
        webView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the headers on every resume, but starts no load itself.
        addSessionParams();
    }

    /**
     * Example: bundle_url base, app id 12 and fan id 7 give base/12/7; with no fan id the address
     * ends base/12/ with a trailing slash.
     */
    private void loadFormUrl() {
        AppLogger.info(TAG, "loadURL: ");
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(this.url).append("/")
                .append(app.getMobileAppId()).append("/");
        if (!SnapTextUtil.isEmpty(mActivity.getFanId2())) {
            urlBuilder.append(mActivity.getFanId2());
        }
        String url = urlBuilder.toString();
        AppLogger.info(TAG, "onResume: customform url" + url);
        webView.loadUrl(url, sessionParams);
    }

    /**
     * Clears first, so if reading the fan model throws, the exception is logged and the map stays
     * empty.
     */
    private void addSessionParams() {
        try {
            sessionParams.clear();
            String sid = mActivity.getFanModel2().getSid();
            if (!SnapTextUtil.isEmpty(sid)) {
                sessionParams.put("s_id", sid);
                AppLogger.info(TAG, "appendSessionID");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "onCreateView: fail to append session" + e.getMessage());
        }
    }

    // Callbacks invoked by the form page's JavaScript
    class JsBridge {
        /**
         * Page script calls these on a WebView background thread, so each method posts its work to
         * the UI thread.
         */
        @JavascriptInterface
        public void success(final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tells BCAST_REFRESH_POLLING listeners to refresh. It then detaches the
                    // client so no further page callbacks run here, shows the page's message and
                    // goes back.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_REFRESH_POLLING"));
                    webView.setWebViewClient(null);
                    Utility.showDialog(mActivity, "", message);
                    mActivity.onBackPressed();
                    // Only push-opened forms notify the handler on close; the same check follows
                    // cancel and error.
                    if(fromPush){
                        mActivity.handler.onPushContentClosed();
                    }
                }
            });
        }

        @JavascriptInterface
        public void cancel() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaves through the activity's back handling, whereas error pops the fragment
                    // stack directly.
                    mActivity.onBackPressed();
                    if(fromPush){
                        mActivity.handler.onPushContentClosed();
                    }
                }
            });
        }

        @JavascriptInterface
        public void error(final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The empty-string prefix turns a null message into the text null instead of
                    // passing null to the toast.
                    ToastUtils.showLongToast(mActivity, "" + message);
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                    if(fromPush){
                        mActivity.handler.onPushContentClosed();
                    }
                }
            });
        }

        @JavascriptInterface
        public void loginError() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Confirm opens login as a child screen and leaves this fragment in place;
                    // cancel pops it. Neither path notifies the push handler.
                    Utility.showOKAndCancelDialogWithCallback(mActivity, mActivity.getString(R.string.lbl_login_to_use_feature_default), new ActionListener() {
                        @Override
                        public void onConfirm() {
                            UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity, false);
                        }

                        @Override
                        public void onCancel() {
                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                        }
                    });
                }
            });
        }
    }

}
