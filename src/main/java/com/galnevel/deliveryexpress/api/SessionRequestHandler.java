/*
 * A Volley requester that hooks into BaseVolleyRequester to adapt requests sent to the app's own
 * backend. Before sending, applyParams adds the logged-in fan's session id and applyHeaders adds
 * app and device headers, both only for URLs containing the backend address. After a failure,
 * handleCustomError turns an HTTP 403 into a local "session expired" broadcast and returns true
 * for that case. The Context is held weakly, so these hooks must cope with it having been
 * collected.
 */
package com.galnevel.deliveryexpress.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.multipart.BaseVolleyRequester;
import com.galnevel.core.util.AppLogger;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

class SessionRequestHandler extends BaseVolleyRequester {

    private static final String TAG = "b";
    /**
     * Weak, so a long-lived request does not keep an Activity or Application alive; the broadcast
     * and the session lookup check get() for null before using it.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<RequestQueue> queueRef;

    public SessionRequestHandler(WeakReference<Context> context, RequestQueue requestQueue) {
        super(context, requestQueue);
        this.contextRef = context;
        this.queueRef = new WeakReference<>(requestQueue);
    }

    // A 403 response means the fan session has expired; notify listeners by broadcast
    @Override
    protected boolean handleCustomError(VolleyError error, ApiRequest request) {

        // Returned unchanged, false, for any error other than 403, including a null error or one
        // with no network response.
        boolean forceStop = false;

        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
            Intent intent = new Intent();
            String errorData = null;
            if (error.networkResponse.data != null) {
                try {
                    // Expects a body like {"result":{"message":"..."}}; a non-JSON body or a
                    // missing key throws here, the catch leaves errorData null, and the broadcast
                    // is still sent, just without a message.
                    JsonObject noticesJsonObject = new Gson().fromJson(new String(error.networkResponse.data), JsonObject.class)
                            .getAsJsonObject();
                    errorData = noticesJsonObject.get("result").getAsJsonObject().get("message").getAsString();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }

            // The "message" extra is added only when the server text is non-empty, so receivers
            // must treat it as optional.
            if (!TextUtils.isEmpty(errorData)) {
                intent.putExtra("message", errorData);
                AppLogger.info(TAG, "checkIfSessionExpired: message" + errorData);
            }

            // Receivers must register for exactly this action string, triple S included, or they
            // will not get the event.
            intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
            if (contextRef.get() != null) {
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process, never to other apps.
                LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
            }

            forceStop = true;
        }

        return forceStop;

    }


    @Override
    protected void applyParams(ApiRequest request, String url) {
        // Requests to any other host pass through untouched, with no session id added.
        if (request != null && url.contains("https://api.backend.example")) {
            String sessionID = request.getParam("s_id");
            AppLogger.info(TAG, "appendSessionID: " + sessionID);

            // An s_id the caller already set is kept. Otherwise it comes from the logged-in fan's
            // model, and a blank id is not added, so the request goes out without one.
            if (sessionID == null) {
                if (contextRef.get() != null && UserController.getInstance(contextRef.get())
                        .isUserLoggedIn(contextRef.get())) {

                    sessionID = UserController.getInstance(contextRef.get()).getFanModel(contextRef.get()).getSid();
                    if (sessionID != null && !sessionID.trim().isEmpty()) {
                        request.addParam("s_id", sessionID);
                        AppLogger.info(TAG, "appendSessionID: " + sessionID);
                    }

                }

            }
        }
    }

    @Override
    protected void applyHeaders(ApiRequest request, String url) {

        if (request != null && url.contains("https://api.backend.example")) {
            // The two headers are added only when the request shows progress. The cast means the
            // weakly held Context must be the application object, not an Activity.
            if (request.isShowProgress()) {
                request.addHeader("mobapp_id", ((MyGalneVelApplication) (contextRef.get())).getMobileAppId())
                        .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(contextRef.get()));
                AppLogger.info(TAG, "appendCommonData ");
            }
        }

    }

    @Override
    protected String userAgent() {
        // Every request built by this handler sends the same fixed user-agent constant.
        return AppConstants.USER_AGENT_VALUE;
    }
}
