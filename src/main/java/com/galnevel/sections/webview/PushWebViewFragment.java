package com.galnevel.sections.webview;

import android.os.Bundle;

import com.galnevel.utilities.AppConstants;

/**
 * The web view section opened from a push: the pushed page ("bundle_url", with
 * "PARAM_FROM_PUSH" set) under the push's form title. Opening it uses up the push, as the custom
 * form opened from a push does.
 */
public class PushWebViewFragment extends WebViewFragment {
    private boolean fromPush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            fromPush = getArguments().getBoolean("PARAM_FROM_PUSH");
        }
        super.onCreate(savedInstanceState);
        if (fromPush) {
            AppConstants.sIsFromGCM = false;
        }
    }

    @Override
    protected String resolveUrl(Bundle arguments) {
        // Only the pushed page is shown; without it the page stays blank.
        return arguments.getString("bundle_url");
    }
}
