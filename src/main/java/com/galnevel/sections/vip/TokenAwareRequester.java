/*
 * Sends API requests that need an access token, and fetches and caches that token in app
 * preferences when needed. sendAuthorizedRequest first asks ensureAccessToken for a token. That
 * method reuses the cached token while its lifetime lasts; otherwise it calls fetchAccessToken and
 * checks again, then adds the token to the request as an authorization parameter before the
 * request runs. The string reply is unwrapped into one of three envelope types. Status 1 hands the
 * data to the caller, while 401 forces a fresh token and resends the same request through the same
 * handler. retryCount caps how many token fetches one instance starts.
 */
package com.galnevel.sections.vip;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.vip.entity.generic.ResponseArrayData;
import com.galnevel.sections.vip.entity.generic.ResponseNoData;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.galnevel.sections.vip.entity.generic.ResultWithNoData;
import com.galnevel.sections.vip.entity.generic.ResultWithObjectData;

import org.json.JSONObject;

public class TokenAwareRequester {

    private static final String TAG = "a";
    /**
     * Counts token fetches started by this instance and is never reset. The first three misses
     * each start a fetch, and on the fourth ensureAccessToken fails at once.
     */
    private int retryCount = 0;

    public void sendAuthorizedRequest(final HolderActivity activity, final ResultCallback callback, final String url, final ApiRequest request, final boolean showProgress, final Class responseClass) {

        // A fresh instance handles the first token check, so its retryCount starts at zero. The
        // 401 path below uses the instance this method was called on, which has its own counter.
        final TokenAwareRequester self = new TokenAwareRequester();

        // Forces a string body, replacing any type the caller set, because onSuccess parses the
        // raw text with Gson itself.
        request.setResponseType(ApiRequest.BodyType.STRING);
        // Sits between the network call and the caller's callback. It turns the envelope status
        // into onSuccess or onFailure calls.
        final ResultCallback holder = new ResultCallback() {
            // Kept so a retry can resend the request through this same handler.
            final ResultCallback responseHandler = this;

            @Override
            public void onSuccess(Object o) {

                ResponseObjectData responseObjectData = null;
                ResponseNoData responseNoData = null;
                ResponseArrayData responseArrayData = null;
                Object data = null;
                int status = 0;
                String message = "";

                // responseClass only picks the envelope shape. ResultWithObjectData and
                // ResultWithNoData get their own parsing, and any other class is treated as array
                // data.
                if (responseClass.getName() == ResultWithObjectData.class.getName()) {
                    responseObjectData = VipApiService.gson.fromJson((String) o, ResponseObjectData.class);
                    status = responseObjectData.getResult().getStatus();
                    message = responseObjectData.getResult().getMessage();
                    if (status == 1) {
                        data = responseObjectData.getResult().getData();
                    }
                } else if (responseClass.getName() == ResultWithNoData.class.getName()) {
                    responseNoData = VipApiService.gson.fromJson((String) o, ResponseNoData.class);
                    status = responseNoData.getResult().getStatus();
                    message = responseNoData.getResult().getMessage();
                    if (status == 1) {
                        // No-data replies have no payload, so on status 1 the server message is
                        // passed on as the success value.
                        data = responseNoData.getResult().getMessage();
                    }
                } else {
                    responseArrayData = VipApiService.gson.fromJson((String) o, ResponseArrayData.class);
                    status = responseArrayData.getResult().getStatus();
                    message = responseArrayData.getResult().getMessage();
                    if (status == 1) {
                        data = responseArrayData.getResult().getData();
                    }
                }

                if (status == 1) {

                    // A status of 1 with no data still reports failure, with null as the argument.
                    if (data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(data);
                    }
                } else if (status == 401) {
                    // Refreshes the token and then resends the unchanged request. Because the
                    // resend goes back through responseHandler, a second 401 starts the same cycle
                    // again, bounded by the retry counter.
                    final ResultCallback holder = new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {

                            // Retry the original request.
                            if (showProgress) {
                                activity.app.executeWithProgress((ProgressHandler) activity, url, responseHandler, request);
                            } else {
                                activity.app.executeAsync(activity, url, responseHandler, request);
                            }
                        }

                        @Override
                        public void onFailure(Object o) {
                            callback.onFailure(o);
                        }
                    };
                    // append is false, so the cached token is skipped and a new one is always
                    // fetched. The three-argument overload then adds the new token to the request
                    // before the resend.
                    TokenAwareRequester.this.ensureAccessToken(activity, holder, request, false);
                } else {
                    // Some other error code.
                    callback.onFailure(message);
                }
            }

            @Override
            public void onFailure(Object o) {
                // A transport failure is only logged here; the caller's callback is not called on
                // this path.
                AppLogger.info(TAG, "onFailure: " + o);
            }
        };

        // Uses the three-argument overload, so a valid cached token is added to the request before
        // it is executed.
        self.ensureAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (showProgress) {
                    activity.app.executeWithProgress((ProgressHandler) activity, url, holder, request);
                } else {
                    activity.app.executeAsync(activity, url, holder, request);
                }
            }

            @Override
            public void onFailure(Object o) {
                callback.onFailure(o);
            }
        }, request);
    }

    public void fetchAccessToken(final HolderActivity activity, final ResultCallback callback) {

        ApiRequest authRequest = new ApiRequest();
        // The client and partner credentials come from string resources and go in as the key and
        // secret headers.
        authRequest.addHeader("key", activity.getString(R.string.client_key));
        authRequest.addHeader("secret", activity.getString(R.string.partner_key));
        authRequest.setResponseType(ApiRequest.BodyType.JSON);
        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.fanclub.example/v1/apis/get_access_token.json", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // If the reply has no result object, the method returns without calling either
                // callback method.
                JSONObject object = ((JSONObject) o).optJSONObject("result");
                if (object == null) return;
                int statusCode = object.optInt("status_code", 0);
                String token = object.optString("token", null);
                // The server gives the lifetime in seconds, stored in milliseconds. For example,
                // 3600 becomes 3,600,000, and a missing value becomes 0, which ensureAccessToken
                // never treats as valid.
                long duration = object.optLong("duration", 0) * 1000;

                if (statusCode == 200 && token != null) {

                    // commit writes synchronously, so the recursive ensureAccessToken in the
                    // caller reads the new token and timestamp at once.
                    activity.app.getAppPreferences().edit()
                            .putString("PREF_ACCESS_TOKEN", token)                            // put token.
                            .putLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", duration)           // put duration in millis for which this authToken is valid.
                            .putLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", System.currentTimeMillis())   // put current time.
                            .commit();

                    AppLogger.info(TAG, "reGenerateOTPAndSave() returned a new token");
                    if (callback != null) {
                        callback.onSuccess(token);
                        return;
                    }
                }
                // Reached when the status code is not 200 or the token is absent.
                callback.onFailure("Failed to retrieve Token Please Try After Some time");
            }

            @Override
            public void onFailure(Object o) {
                callback.onFailure(null);
            }
        }, authRequest);
    }

    /**
     * Adds a cached token to the request when one is present and still in its lifetime and append
     * is true. Otherwise it fetches a new token and calls itself again with append true. Example:
     * with the token retrieved at 1,000,000 ms and a duration of 3,600,000, a check at 2,000,000
     * passes (1,000,000 < 3,600,000) and one at 5,000,000 fails. Missing preferences default to 0
     * and 0, which always fail because elapsed time is never below zero.
     */
    public void ensureAccessToken(final HolderActivity activity, final ResultCallback callback, final ApiRequest request, final boolean append) {
        // Check if you can retrieve the access token from shared preferences.
        String token = activity.app.getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
        long duration = activity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
        long retrievedAt = activity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);

        // Check for its validity.
        boolean isValid = (System.currentTimeMillis() - retrievedAt) < duration;

        if (token != null && isValid && append) {
            // set the token.
            request.addParam("authorization", "token " + token);
            // The callback receives a fixed text; callers only use this as a signal to go on.
            callback.onSuccess("Token Appended success fully");
        } else {     // The token is missing, expired or not to be appended.
            // Re-retrieve the token & retry.

            retryCount++;
            // The increment comes before this check, so a fourth entry into this branch on the
            // same instance fails without fetching.
            if (retryCount > 3) {
                callback.onFailure("onFailure: failed to generate token");
                AppLogger.info(TAG, "onFailure: failed to generate token after multiple retry.");
                return;
            }

            fetchAccessToken(activity, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {

                    // Re-checks through the appending overload. If the stored duration is 0, this
                    // branch repeats until the retry limit is hit.
                    ensureAccessToken(activity, callback, request);
                }

                @Override
                public void onFailure(Object o) {

                    callback.onFailure("onFailure: failed to generate token");
                    AppLogger.info(TAG, "onFailure: failed to generate token");

                }
            });

        }
    }

    /**
     * Default form used on a first attempt: adds the token when the cached one is still valid.
     */
    public void ensureAccessToken(final HolderActivity activity, final ResultCallback callback, final ApiRequest request) {
        ensureAccessToken(activity, callback, request, true);
    }
}
