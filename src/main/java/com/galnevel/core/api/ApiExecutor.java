/*
 * Contract for running a request against a URL and delivering the outcome to a ResultCallback,
 * with or without a ProgressHandler.
 */
package com.galnevel.core.api;

import android.app.Activity;

import com.galnevel.core.util.ResultCallback;

public interface ApiExecutor {


    /**
     * Takes an Activity instead of a ProgressHandler and is marked deprecated.
     */
    @Deprecated
    Object execute(Activity activity, String url, ResultCallback callback, ApiRequest request);

    Object executeWithProgress(ProgressHandler progressHandler, String url, ResultCallback callback, ApiRequest request);
    Object executeAsync(ProgressHandler progressHandler, String url, ResultCallback callback, ApiRequest request);

}
