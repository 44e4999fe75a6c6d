// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (library not served): authorize starts Twitter's sign-in screen for a result; the result handed back to onActivityResult (the OAuth token, secret, user id and screen name, or a cancel) becomes the active session and goes to the callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    /** The request code of the sign-in screen's result. */
    public static final int AUTH_REQUEST_CODE = 140;

    private Callback<TwitterSession> pending;

    /**
     * Opens the sign-in screen (Twitter Kit's OAuthActivity); the callback gets its outcome through
     * onActivityResult.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // Twitter Kit throws IllegalArgumentException here instead of returning.
        if (activity == null || callback == null) {
            return;
        }
        pending = callback;
        // Always this screen; Twitter Kit first tries single sign-on through an installed Twitter
        // app.
        Intent intent = new Intent().setComponent(new ComponentName(activity, "com.twitter.sdk.android.core.identity.OAuthActivity"));
        activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    /**
     * Takes only the sign-in screen's result: RESULT_OK with extras "tk" (token), "ts" (secret),
     * "user_id" and "screen_name" signs the user in; anything else is a failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("tk")) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts")),
                    data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            callback.failure(new TwitterException("Authorization failed"));
        }
    }
}
