// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback (library not served): receives a call's result or its failure.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
