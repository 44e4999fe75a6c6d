/*
 * Shows a link in a WebView inside the app's top-bar screen. onCreate reads the URL and takes over
 * the back key, and onCreateView configures the WebView and either restores a saved history or
 * loads the normalized link. The WebViewClient shows the progress bar between page start and
 * finish. The history is saved with the fragment state, onBackPressed walks it back before leaving
 * the screen, and onDestroyView tears the WebView down.
 */
package com.galnevel.utilities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;

/**
 * In-app browser for the URL passed as DATA_BUNDLE_WEB_URL. Back steps through the page history
 * before it leaves the screen; a missing or empty URL shows a blank page.
 */
public class WebBrowserFragment extends TopBarScreen {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    public WebBrowserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(AppConstants.DATA_BUNDLE_WEB_URL);
        }
        // Back is handled here so it can go back inside the page first.
        setOverrideBackutton(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_browser, container, false);
        webView = (WebView) rootView.findViewById(R.id.web_browser_webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_browser_progress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Together these lay the page out for a wide viewport and zoom it out to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // After recreation the saved history is restored instead of loading the URL again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (!SnapTextUtil.isEmpty(url)) {
            webView.loadUrl(normalize(url));
        } else {
            // With nothing loading, onPageFinished never runs, so the bar is hidden here.
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * A link stored without a scheme, such as "www.example.com", is opened over http.
     */
    static String normalize(String link) {
        String trimmed = link.trim();
        if (!trimmed.contains("://")) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView is null once onDestroyView has run, and state can still be saved afterwards
        // while the fragment sits on the back stack.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (mActivity != null) {
            // With no page history left, the screen itself is removed from the back stack.
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Cleared so later onSaveInstanceState or onBackPressed calls skip the destroyed view.
            webView = null;
        }
        super.onDestroyView();
    }
}
