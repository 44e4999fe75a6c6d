// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken (library not served): OAuth token and secret of a session.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /**
     * OAuth 1.0a tokens do not expire.
     */
    public boolean isExpired() {
        return false;
    }
}
