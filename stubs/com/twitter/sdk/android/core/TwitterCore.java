// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore (library not served): holds the session manager (the session a sign-in on OAuthActivity starts, see TwitterAuthClient) and the API client.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private final TwitterApiClient apiClient = new TwitterApiClient(sessionManager);

    public static synchronized TwitterCore getInstance() {
        // Needs no Twitter.initialize first, unlike Twitter Kit.
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return apiClient;
    }
}
