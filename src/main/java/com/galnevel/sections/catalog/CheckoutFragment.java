/*
 * Runs a web checkout page inside a WebView and connects it back to the native app. The URL comes
 * from the arguments or saved state, or from CatalogFacade when the user is logged out. onStart
 * loads it once, or onPagerStepUpdated rebuilds and loads it. The WebViewClient shows and hides
 * the rl_progress overlay and leaves the screen on a main-frame load error. The page calls back
 * through JsInterface to return to the cart, report a completed payment or report a failed one.
 * The flags urlLoaded, orderPlaced and cameFromCart are shared between these lifecycle callbacks
 * and bridge calls.
 */
package com.galnevel.sections.catalog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.entity.OrderItems;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

import java.util.Arrays;
import java.util.List;

public class CheckoutFragment extends TopBarScreen implements OnPagerStepUpdateListener {
    private View rootView;
    private WebView webView;
    private HomeTabData tabData;
    private String url;
    /**
     * urlLoaded stops onStart from loading the page again, orderPlaced turns EditCart into a no-op
     * once payment completes, and cameFromCart decides whether PaymentComplete pops this screen.
     */
    private boolean urlLoaded, orderPlaced, cameFromCart;

    public CheckoutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These keys match the ones written in onSaveInstanceState, so a recreated fragment keeps
        // its URL and cart flag and does not read the arguments again.
        if (savedInstanceState != null) {
            tabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            url = savedInstanceState.getString("OrderingURL");
            // The fallback is the field's current value, which is false on a new instance.
            cameFromCart = savedInstanceState.getBoolean("is_coming_from_cart", cameFromCart);
        } else {
            Bundle args = getArguments();
            tabData = args.getParcelable("HOME_TAB_DATA");
            // While logged out, onStart does not load this URL; the page is only loaded later
            // through onPagerStepUpdated.
            if (mActivity.app.isLoggedOut()) {
                url = CatalogFacade.getPendingDeliveryTime();
            } else {
                url = args.getString("URL");
            }
            cameFromCart = args.getBoolean("is_coming_from_cart", cameFromCart);
        }
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the web form's fields stay
        // reachable, and STATE_VISIBLE asks for the keyboard to be shown.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        webView = (WebView) rootView.findViewById(R.id.webview);

        // The overlay stays up until the first onPageFinished hides it, or onStart hides it when
        // no load is started.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {

            // This flag is set by the legacy error callback and keeps onPageFinished from hiding
            // the overlay; nothing resets it for the life of this client.
            private boolean pageErrored;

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

            // The request-based error callbacks only log and then fall through to the default
            // handling.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                AppLogger.warn("CHECKOUT", "onReceivedError: " + error.getErrorCode());
                AppLogger.warn("CHECKOUT", "onReceivedError: " + error.getDescription());
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                AppLogger.warn("CHECKOUT", "onReceivedHttpError: " + errorResponse.getStatusCode());
                AppLogger.warn("CHECKOUT", "onReceivedHttpError: " + errorResponse.getReasonPhrase());
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // The default WebViewClient handling cancels the load, so the page does not proceed
            // past a certificate error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppLogger.warn("CHECKOUT", "onReceivedSslError: " + error.getUrl());
                AppLogger.warn("CHECKOUT", "onReceivedSslError: " + error.getPrimaryError());
                super.onReceivedSslError(view, handler, error);
            }

            // The request-based override above calls super, and the framework default forwards
            // main-frame errors to this older callback, so this teardown also runs on newer API
            // levels.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLogger.warn("CHECKOUT", "onReceivedError: " + failingUrl);
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                // The checkout screen is removed at once and the toast tells the user why.
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                ToastUtils.showLongToast(mActivity, app.getString(R.string.toast_checkout_error));
                pageErrored = true;
            }



            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.warn("CHECKOUT", "onPageFinished: " + url);
                if (!pageErrored) {
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        // JavaScript must be on for the page to reach the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The page reaches JsInterface as window.JSInterface, and WebView runs these calls off the
        // UI thread, which is why each bridge method switches to the UI thread before touching
        // views.
        webView.addJavascriptInterface(new JsInterface(), "JSInterface");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Every request from this WebView sends this fixed user-agent instead of the device
        // default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36 [FB_IAB/FB4A;FBAV/28.0.0.20.16;]");

        // Back first walks the WebView history; once none is left, the listener replaces itself
        // with a plain onBackPressed and calls it, so later taps skip the history check.
        mActivity.navigationController.getBackButtonView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.onBackPressed();
                        }
                    });
                    mActivity.onBackPressed();
                }
            }
        });


        return rootView;
    }

    @Override
    public void onStart() {
        // When the page is already loaded (for example, after onStop) or the user is logged out,
        // no load starts, so the overlay is hidden here instead.
        if (!urlLoaded && !mActivity.app.isLoggedOut()) {
            webView.loadUrl(url);
            urlLoaded = true;
        } else {
            rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    public void onStop() {

        // The overlay shown here is hidden again by the next onStart, because urlLoaded is then
        // true.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", tabData);
        outState.putString("OrderingURL", url);
        outState.putBoolean("is_coming_from_cart", cameFromCart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPagerStepUpdated(Object data) {
        // The URL is the delivery time value followed by the delivery note, a "/" and the fan id;
        // for example, "A", "B" and id 7 give "AB/7".
        url = CatalogFacade.getPendingDeliveryTime() + CatalogFacade.getDeliveryNote() + "/" + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        webView.loadUrl(url);
        urlLoaded = true;
        Glide.with(this).load("https://assets.storefront.example/2399/Photo/Ah5vL8kPQdOJTh7CCotS_bitmap@3x.png");
        Glide.with(this).load("https://assets.storefront.example/2399/Photo/5VRYlOTzQb2nOK5xC56U_checkCircle07@3x.png");

    }

    /**
     * The page calls these methods by name, so renaming one breaks the page's calls.
     */
    class JsInterface {

        @JavascriptInterface
        public void EditCart() {
            // After PaymentComplete, any further edit-cart calls from the page are ignored.
            if (orderPlaced) {
                return;
            }
            AppLogger.warn("CHECKOUT", "WebCheckoutJSInteface: ");

            // The pop and the cart navigation are posted 1 ms later and then run on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                            if (!CatalogFacade.isRewardMode()){
                               CatalogFacade.openCartScreen();
                            }
                        }
                    });
                }
            }, 1);

        }

        @JavascriptInterface
        public void PaymentComplete(final String paymentJson) {

            AppLogger.warn("CHECKOUT", "PaymentComplete: ");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The WebView history is rewound, and the client is then removed so that the
                    // page events that follow no longer drive the overlay or the error pop.
                    while(webView.canGoBack()){
                        webView.goBack();
                    }
                    webView.setWebViewClient(null);

                    rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                    // Receivers in the app registered with LocalBroadcastManager for
                    // "order_placed" are told that an order went through.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("order_placed"));
                    if (cameFromCart) {
                        mActivity.getSupportFragmentManager().popBackStackImmediate();
                    }

                    orderPlaced = true;
                    // The order JSON array follows the first '/' of the payload
                    int index = paymentJson.indexOf("/");
                    String orderString = paymentJson.substring(index + 1);
                    List<OrderItems> orderItems = Arrays.asList(new Gson().fromJson(orderString, OrderItems[].class));
                    // Only the first item's orderId is used; an empty array opens no confirmation.
                    if (orderItems.size() > 0) {
                        CatalogFacade.openOrderConfirmation(orderItems.get(0).orderId, false);
                    }

                    // The stored order preferences are cleared only after the confirmation screen
                    // has been requested.
                    mActivity.app.getOrderPreferences().edit().clear().apply();

                }
            });
        }

        @JavascriptInterface
        public void PaymentFailed() {
            // A short toast is shown and the checkout screen is popped, leaving the user where
            // they entered.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Order failed", Toast.LENGTH_SHORT).show();
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }

    }

}
