/*
 * Sends one API request with a stored access token in its authorization header, and fetches a new
 * token first when the stored one is missing or expired, or when the server answers 401. The
 * static callWithAccessToken builds a controller and runs appendValidTokenInHeader. That method
 * either attaches the token and sends the request, or calls reGenerateTokenAndSave, which stores a
 * new token in app preferences. Responses pass through callbackToCheckIfValidAPIResponseReturned:
 * successes go straight to the caller, a 401 loops back into appendValidTokenInHeader, and other
 * failures go through handleNetworkError, which may turn them into local broadcasts. retryCount,
 * shared by these callbacks, limits the loop.
 */
package com.galnevel.utilities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.BaseActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class BaseAPIController {

	private static final String TAG = BaseAPIController.class.getSimpleName();
	private final BaseActivity mActivity;
	private final String API;
	/**
	 * The caller's callback; it gets the success object unchanged, and on failure the error body
	 * or a message.
	 */
	private final ResultCallback suppliedCallBack;
	private final ApiRequest extraRequestData;
	private Gson gson = new Gson();
	/**
	 * Counts token attachments and token requests for this controller. With a valid stored token,
	 * the first send makes it 1; a 401 fetches a new token (2) and resends (3); a second 401 finds
	 * 3 > 2 and fails. Starting without a valid token, the counts run 1, 2, then 3, 4, so here too
	 * the second 401 fails.
	 */
	private int retryCount = 0;
	/**
	 * Holds request.isCancelable() as the caller passed it, before the constructor forces it to
	 * false; when false, handleNetworkError returns false at once. The callback declared on this
	 * line receives every response of the wrapped request.
	 */
	private final boolean originalErrorHandelingValue;private ResultCallback callbackToCheckIfValidAPIResponseReturned = new ResultCallback() {
		@Override
		public void onSuccess(Object object) {
			suppliedCallBack.onSuccess(object);
		}


		@Override
		public void onFailure(Object object) {
			// Only a VolleyError gets retry and error routing; a String failure is shown as a
			// toast and the caller's callback is not called.
			if (object instanceof VolleyError) {
				VolleyError error = (VolleyError) object;
				try {


					// Any exception in this block, for example from a VolleyError with no
					// networkResponse, goes to the catch below, which sends the generic error
					// string to the caller.
					String errorData = new String(error.networkResponse.data);
					AppLogger.info(TAG, "onFailure: " + new String(error.networkResponse.data));
					// A 401 means the token was rejected, so instead of reporting, this retries
					// through appendValidTokenInHeader; retryCount there decides between fetching
					// a new token and calling onFailure.
					if (error.networkResponse.statusCode == 401) {

						appendValidTokenInHeader();
					} else {
						// handleNetworkError returns true once it has broadcast the error; in that
						// case the caller's callback is not called.
						if (!handleNetworkError(error, extraRequestData)) {
							suppliedCallBack.onFailure(errorData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					suppliedCallBack.onFailure(mActivity.getString(R.string.error_msg_something_went_wrong));
					Toast.makeText(mActivity, mActivity.getString(R.string
							.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
				}
			} else if (object instanceof String) {
				Toast.makeText(mActivity, (String) (object), Toast.LENGTH_SHORT).show();
			}
		}
	};
	private boolean isPOST;
	/**
	 * Links token handling to the real request. onSuccess sends the request with the header now in
	 * extraRequestData and routes the result back into callbackToCheckIfValidAPIResponseReturned;
	 * onFailure ends the flow at the caller's callback. The Object passed to onSuccess is not
	 * read.
	 */
	private ResultCallback appendValidTokenInHeaderCallback = new ResultCallback() {
		@Override
		public void onSuccess(Object storedAccessToken) {
			// Both branches reuse the same ApiRequest, so every header added so far goes with the
			// request.
			if (isPOST) {
				mActivity.app.executeWithProgress(mActivity, API, callbackToCheckIfValidAPIResponseReturned, extraRequestData);


			} else {
				mActivity.app.executeAsync(mActivity, API, callbackToCheckIfValidAPIResponseReturned, extraRequestData);
			}
		}

		@Override
		public void onFailure(Object object) {
			suppliedCallBack.onFailure(object);
		}
	};

	public BaseAPIController(ResultCallback suppliedCallBack, BaseActivity activity, String API, ApiRequest request, boolean isPost) {
		this.suppliedCallBack = suppliedCallBack;
		this.mActivity = activity;
		this.API = API;
		this.extraRequestData = request;
		// Must be read before setCancelable(false) below, or the caller's choice is lost; a null
		// request throws NullPointerException here.
		this.originalErrorHandelingValue = request.isCancelable();
		extraRequestData.setCancelable(false); // Apply own error handling.
		extraRequestData.setResponseType(ApiRequest.BodyType.STRING);
		this.isPOST = isPost;
	}

	/**
	 * Asks the token endpoint for a new access token, using the key pair from string resources,
	 * and stores it with its lifetime and fetch time. The local mActivity and extraRequestData
	 * shadow the fields, so the caller's request is left as it was. If the response has no result
	 * object, neither callback method is called.
	 */
	private void reGenerateTokenAndSave(final BaseActivity mActivity, final ResultCallback callback) {
		final ApiRequest extraRequestData = new ApiRequest();
		extraRequestData.addParam("key", mActivity.getString(R.string.client_key));
		extraRequestData.addParam("secret", mActivity.getString(R.string.partner_key));
		extraRequestData.setResponseType(ApiRequest.BodyType.JSON);
		mActivity.app.executeWithProgress(mActivity, "https://api.backend.example/v1/apis/get_access_token.json", new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				JSONObject response = (JSONObject) object;
				JSONObject dataObject = response.optJSONObject("result");
				if (dataObject == null) {
					return;
				}

				final int statusCode = dataObject.optInt("status_code", 0);
				final String accessToken = dataObject.optString("token", null);
				// duration arrives in seconds and is stored in milliseconds, so 3600 becomes
				// 3600000; a missing duration gives 0, which makes the token test invalid at once.
				long duration = dataObject.optLong("duration", 0) * 1000;
				if (statusCode == 200 && accessToken != null) {

					// commit writes synchronously, so the preferences read in
					// appendValidTokenInHeader right after onSuccess already hold the new values.
					mActivity.app.getAppPreferences().edit().putString("PREF_ACCESS_TOKEN", accessToken)
							.putLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", duration)
							.putLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", System.currentTimeMillis()).commit();
					AppLogger.info(TAG, "reGenerateOTPAndSave() returned a new token");

					if (callback != null) {
						callback.onSuccess(accessToken);
						return;
					}
				}
				// Reached when the status is not 200 or no token came back.
				callback.onFailure("Failed to retrieve Token Please Try After Some time");
			}

			@Override
			public void onFailure(Object object) {
				callback.onFailure(null);
			}
		}, extraRequestData);
	}



	/**
	 * Attaches the stored token and sends the request when the token is still valid and nothing
	 * has been sent yet. Otherwise, within the retryCount limit, it fetches a new token, tests it
	 * the same way and sends. Example: a token fetched 600000 ms ago with a 3600000 ms duration is
	 * valid, since 600000 < 3600000.
	 */
	private void appendValidTokenInHeader() {

		String accessToken = mActivity.app.getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
		long accessTokenExpiryDuration = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
		long lastRetrievedAt = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);

		// A token never stored gives a duration of 0, so the test fails and a new token is
		// fetched.
		boolean isTokenValid = System.currentTimeMillis() - lastRetrievedAt < accessTokenExpiryDuration && accessToken != null;

		// The stored token is reused only on the first attempt; after a 401 it is treated as stale
		// even if its time has not run out.
		if (isTokenValid && retryCount == 0) {
			extraRequestData.addHeader("authorization", "token " + accessToken);
			appendValidTokenInHeaderCallback.onSuccess("Token Appended success fully");
			retryCount++;
		} else if (retryCount > 2) {
			appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate token");
			AppLogger.info(TAG, "onFailure: failed to generate token after multiple retry." + "retryCount " + retryCount);

		} else {
			retryCount++;

			// The saved values are read again from preferences rather than taken from
			// generatedToken, so a new token passes the same validity test as a stored one.
			reGenerateTokenAndSave(mActivity, new ResultCallback() {


				@Override
				public void onSuccess(Object generatedToken) {
					String accessToken = mActivity.app.getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
					long accessTokenExpiryDuration = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
					long lastRetrievedAt = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);

					boolean isTokenValid = System.currentTimeMillis() - lastRetrievedAt < accessTokenExpiryDuration && accessToken != null;

					// When a newly stored token already tests invalid (for example a duration of
					// 0), the request is not sent and the caller's onFailure is called.
					if (isTokenValid) {
						extraRequestData.addHeader("authorization", "token " + accessToken);
						appendValidTokenInHeaderCallback.onSuccess("Token Appended success fully");
						retryCount++;
					} else {
						appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate Access token");
					}
				}

				@Override
				public void onFailure(Object object) {
					appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate Access token");
					AppLogger.info(TAG, "onFailure: failed to generate token");
				}
			});
		}

	}

	public static void callWithAccessToken(BaseActivity mActivity, ResultCallback resultCallback, String API, ApiRequest extraRequestData, boolean isPost) {
		new BaseAPIController(resultCallback, mActivity, API, extraRequestData, isPost).execute();
	}

	private void execute() {
		appendValidTokenInHeader();
	}

	/**
	 * Turns a VolleyError into a local broadcast when the caller's request was cancelable, with
	 * the message parsed from the error body under BundleKeys.BUNDLE_MESSAGE. Returns true for a
	 * 403, a timeout or no connection, a server error or a network error. Returns false for parse,
	 * auth and other errors, or when the flag is off, so the caller's onFailure gets the body.
	 */
	protected boolean handleNetworkError(VolleyError error, ApiRequest extraRequestData) {
		if (error != null && originalErrorHandelingValue) {
			Intent intent = new Intent();
			String errorData = new String(error.networkResponse.data);
			Gson gson = new Gson();
			ResponseObjectData errorObject = gson.fromJson(errorData, ResponseObjectData.class);
			String errorMessage = "";
			// A body without a result or a message leaves errorMessage empty instead of failing.
			try {
				errorMessage = errorObject.getResult().getMessage();
			} catch (Exception e) {

			}
			intent.putExtra(BundleKeys.BUNDLE_MESSAGE, errorMessage);
			// Checked before the type tests, so a 403 sends only the session-expired broadcast,
			// without the message.
			if (checkIfSessionExpired(error, extraRequestData)) {
				return true;
			}

			// NoConnectionError extends NetworkError in Volley, so this test must come before the
			// NetworkError one to send the timed-out action.
			if (error instanceof TimeoutError || error instanceof NoConnectionError) {
				intent.setAction("BCAST_REQUEST_TIMED_OUT");

				// Without an activity nothing is broadcast, yet the error still counts as handled
				// and true is returned.
				if (mActivity != null) {
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				}
			} else if (error instanceof ServerError) {
				intent.setAction("BCAST_REQUEST_SERVER_ERROR");
				if (mActivity != null) {
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				}
			} else if (error instanceof NetworkError) {
				intent.setAction("BCAST_REQUEST_NETWORK_ERROR");

				if (mActivity != null) {
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				}
			} else if (error instanceof ParseError) {
				return false;
			} else if (error instanceof AuthFailureError) {
				return false;
			} else {

				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Sends the session-expired broadcast for an HTTP 403 and returns true; a 401 from the wrapped
	 * request never gets here, because onFailure retries it first.
	 */
	protected boolean checkIfSessionExpired(VolleyError error, ApiRequest request) {
		if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
			Intent refreshBroadcastIntent = new Intent();
			refreshBroadcastIntent.setAction("BCAST_FAN_SESSSION_EXPIRED");
			if (mActivity != null) {
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refreshBroadcastIntent);
			}
			return true;
		}
		return false;

	}


	/**
	 * Plain status constants; INVALID_TOKEN equals the 401 code that onFailure retries on.
	 */
	public class Status {

		public static final int SUCCESS = 1;
		public static final int ERROR = 0;
		public static final int INVALID_TOKEN = 401;

	}


}
