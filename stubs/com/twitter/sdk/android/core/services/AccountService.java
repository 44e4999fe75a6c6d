// Stand-in for Twitter Kit's com.twitter.sdk.android.core.services.AccountService (library not served): verifies the active session's credentials; without a session the call fails.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final SessionManager<TwitterSession> sessionManager;

    public AccountService(SessionManager<TwitterSession> sessionManager) {
        this.sessionManager = sessionManager;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call<User>() {
            @Override
            User execute() {
                TwitterSession session = sessionManager.getActiveSession();
                if (session == null) {
                    throw new TwitterException("No active Twitter session");
                }
                // Unlike Twitter Kit, which requests the account from the Twitter API, this stub
                // makes no request, ignores all three arguments and leaves the email and profile
                // image URL null.
                return new User(null, session.getUserId(), session.getUserName(), null);
            }
        };
    }

    /**
     * A pending request; enqueue delivers its outcome to the callback on the main thread.
     */
    public abstract static class Call<T> {

        abstract T execute();

        public void enqueue(final Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    T value;
                    try {
                        value = execute();
                    } catch (TwitterException e) {
                        callback.failure(e);
                        return;
                    }
                    callback.success(new Result<T>(value));
                }
            });
        }
    }
}
