package com.galnevel;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A device's WebView restores nothing from a missing state (a screen's first start); Robolectric's shadow fails on it. */
@Implements(WebView.class)
public class WebViewStateShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        // A null state gives null, as on a device; any other bundle goes to Robolectric's own
        // restore.
        return inState == null ? null : super.restoreState(inState);
    }
}
