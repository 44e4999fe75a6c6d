// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (library not served): Twitter sign-in is not available here, so every authorize reports a failure to its callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reports the failure on the main thread after the call returns, as a sign-in flow that ends
     * without a session would.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    /**
     * No sign-in activity is ever started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
