/*
 * Sends HTTP requests through a Volley RequestQueue for the ApiExecutor interface. execute issues
 * a POST shown with a modal ProgressDialogFragment, executeWithProgress issues a POST driven by a
 * caller's ProgressHandler, and executeAsync issues a GET driven by a ProgressHandler. Each entry
 * point checks its arguments unless the request is async, and returns null after broadcasting
 * BCAST_CONNECTIVITY_ERROR when offline. It then runs the subclass hooks, rewrites scheme and host
 * through rebase, and picks a string, JSON or multipart builder from the request's response type,
 * secure flag and body. Every builder disables caching and retries, and routes failures through
 * handleSslError and then handleRequestError, which may turn them into local broadcasts instead of
 * callback failures.
 */
package com.galnevel.core.api.multipart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnevel.core.ActivityState;
import com.galnevel.core.CoreActivity;
import com.galnevel.core.api.ApiExecutor;
import com.galnevel.core.api.ApiMarker;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.NetworkUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.widgets.LoaderDialog;

import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the four hooks below, and everything else is shared. The single weakly held
 * context and queue serve every request built here; raw Class and request types make the warning
 * suppression necessary.
 */
@SuppressWarnings(value = {"rawtypes", "unchecked"})
public abstract class BaseVolleyRequester implements ApiExecutor {
	// Called first on every non-null request in all three entry points, with the original
	// un-rebased URL, before getHeaders() or getParams() are read, so anything it stores on the
	// request is seen by the builders.
	protected abstract void applyParams(ApiRequest req, String url);

	// Runs right after applyParams under the same conditions. In get it runs before buildUrl and
	// clearHeaders.
	protected abstract void applyHeaders(ApiRequest req, String url);

	// Evaluated each time Volley asks a built request for its headers and stored as the User-agent
	// entry. stringBodyRequest is the only builder that does not use it.
	protected abstract String userAgent();

	// Consulted by handleRequestError before the built-in broadcasts, and only for a non-null
	// error on a cancelable request. Returning true suppresses both the broadcasts and the
	// caller's onFailure.
	protected abstract boolean handleCustomError(VolleyError error, ApiRequest request);

	// Loader dialog that also remembers, weakly, the activity it was shown in. Listeners can then
	// check that activity's state and re-show the dialog from Volley markers without keeping the
	// activity alive.
	public static class ProgressDialogFragment extends LoaderDialog {
		/**
		 * Reset on every show. isActivityActive reads it, and the addMarker overrides use this
		 * activity's FragmentManager to re-show the dialog.
		 */
		WeakReference<android.app.Activity> activityRef;
		/**
		 * Set only when the activity is a CoreActivity; while it is set and reachable,
		 * isActivityActive judges by its ActivityState instead of isFinishing.
		 */
		WeakReference<CoreActivity>         hostRef;

		@Override
		public void show(Activity activity, String message, ResultCallback resultCallback,
						 boolean isInterrupted, boolean isCancelable) {
			// The parent shows the dialog first, and the references are recorded afterward from
			// the same activity.
			super.show(activity, message, resultCallback, isInterrupted, isCancelable);
			activityRef = new WeakReference<>(activity);

			if (activity instanceof CoreActivity) {
				hostRef = new WeakReference<>((CoreActivity) activity);
			}
		}
	}

	// Held weakly. Once the context is collected, the offline check, the error broadcasts and the
	// SSL broadcast are all skipped, and requests go ahead without them.
	private final WeakReference<Context>      contextRef;
	// Wrapped weakly by the constructor, so the queue must stay reachable elsewhere. Once it is
	// collected, builders still return a marker, but nothing is enqueued and no callback ever
	// fires.
	private final WeakReference<RequestQueue> requestQueueRef;
	// Prefixed to the NullPointerException and IllegalArgumentException messages and used as the
	// log tag.
	private static final String               TAG = "a";


	// Dialog-based POST, forwarded unchanged to postForeground, so a null return means the device
	// was offline.
	@Override
	public Object execute(Activity activity, String url, ResultCallback resultCallback, ApiRequest
			request) {
		return postForeground(activity, url, resultCallback, request);
	}

	// ProgressHandler-based POST through submitPost, with the same null-when-offline result.
	@Override
	public Object executeWithProgress(ProgressHandler progress, String url, ResultCallback
			resultCallback, ApiRequest request) {
		return submitPost(progress, url, resultCallback, request);
	}

	// Although it also reports through a ProgressHandler, this path issues a GET through get().
	@Override
	public Object executeAsync(ProgressHandler progress, String url, ResultCallback
			resultCallback, ApiRequest request) {
		return get(progress, url, resultCallback, request);
	}

	// The system property api.base (e.g. http://127.0.0.1:8080), when set, replaces the scheme and
	// host of the URL; path and query stay. Applied after the host-dependent hooks above.
	private static String rebase(String url) {
		String base = System.getProperty("api.base");
		// An unset or empty property, or a null URL, returns the URL exactly as given.
		if (base == null || base.isEmpty() || url == null) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", base);
	}

	// The context arrives already wrapped and is stored as given, while the queue is wrapped here.
	// No other state exists, so all requests from one instance share both.
	public BaseVolleyRequester(WeakReference<Context> contextRef,
	                           RequestQueue requestQueue) {
		this.contextRef = contextRef;
		this.requestQueueRef = new WeakReference<>(requestQueue);
	}

	// POST with a ProgressDialogFragment as feedback. Async requests skip the argument checks and
	// get no dialog; others need activity, url and resultCallback. Returns null when offline,
	// otherwise the marker from the chosen builder.
	public ApiMarker postForeground(Activity activity, String url, ResultCallback resultCallback,
	                                ApiRequest request) throws NullPointerException {

		// async becomes true only for a non-null request whose isAsync() is true. A null request
		// always counts as foreground and must pass the checks below.
		boolean async = false;
		if (request != null && request.isAsync()) {
			async = request.isAsync();
		} else {

			if (activity == null)
				throw new NullPointerException(TAG
						+ "doPOST :\nYou Can't Supply Null Reference for activity to making a " +
						"foreground request");
			if (url == null)
				throw new NullPointerException(TAG
						+ "doPOST :\nYou Can't Supply Null Reference for url");
			if (resultCallback == null)
				throw new NullPointerException(TAG
						+ "doPOST :\nYou Can't Supply Null Reference for response callback");
		}

		ProgressDialogFragment dialog = null;

		Map<String, String> requestParams = null;

		// checking if network available.
		if (contextRef.get() != null && !NetworkUtils.isConnected(contextRef.get())) {
			// When offline, this local broadcast is the only report: resultCallback is not called
			// and the caller receives null. If the context has been collected the check is skipped
			// entirely.
			Intent connectError = new Intent();
			connectError.setAction("BCAST_CONNECTIVITY_ERROR");
			LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(connectError);
			return null;
		}


		// Only foreground requests get the dialog. It is shown before the hooks run, with
		// placeholder text that request.getMessage() replaces below.
		if (!async) {

			boolean cancelable = true;
			if (request != null) {
				// The dialog's cancelable flag mirrors request.isCacheable(); with no request it
				// stays true.
				cancelable = request.isCacheable();
			}

			dialog = new ProgressDialogFragment();
			dialog.show(activity, "please wait...", null, false, cancelable);
		}

		// adding additional parameters
		if (request != null) {
			// Both hooks see the original URL, before rebase, and their additions are what the
			// builders' getParams() and getHeaders() expose later.
			applyParams(request, url);
			applyHeaders(request, url);


			if (dialog != null) {
				// Concatenating with an empty string turns a null message into the text "null"
				// instead of throwing.
				dialog.setMessage("" + request.getMessage());
			}

			// Logged below as the request parameters; the builders send this same map as form
			// fields through getParams().
			requestParams = request.getHeaders();
		}

		url = rebase(url);
		AppLogger.error("Volley requestURL", "" + url);
		AppLogger.error("Volley RequestParams", "" + requestParams);

		// JSON plus secure goes to parsedRequest with JSONObject parsing, and JSON alone goes to
		// jsonRequest. Secure alone goes to parsedRequest with a String result, and anything else,
		// including a null request, goes to stringRequest. The 1 passed in is Volley's
		// Request.Method.POST.
		if (request != null && request.getResponseType() == ApiRequest.BodyType.JSON) {
			AppLogger.error("Volley requestType :", "POST JSON");
			if (request.isSecure()) {
				return parsedRequest(url, resultCallback, request, request.getMultipartParams(),
						dialog, JSONObject.class);
			} else {
				return jsonRequest(1, url, resultCallback, request, dialog);
			}
		} else {
			AppLogger.error("Volley requestType :", "POST String");
			if (request != null && request.isSecure()) {
				return parsedRequest(url, resultCallback, request, request.getMultipartParams(),
						dialog, String.class);
			} else {
				return stringRequest(1, url, resultCallback, request, dialog);
			}
		}
	}

	// StringRequest whose form fields come from request.getHeaders() and whose HTTP headers come
	// from request.getParams() plus User-agent. The optional dialog gives the feedback.
	private ApiMarker stringRequest(int method, final String url, final ResultCallback resultCallback,
	                                final ApiRequest request, final ProgressDialogFragment dialog) {
		StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed only while isActivityActive holds and it is visible, but
				// the callback runs either way. dismissAllowingStateLoss avoids the exception a
				// normal dismiss throws after the activity has saved its state.
				if (isActivityActive(dialog) && dialog.isVisible()) {
					dialog.dismissAllowingStateLoss();
					AppLogger.info(TAG, "onResponse: dismiss" + url);
				}

				AppLogger.error("Volley success for " + url, "\n" + response);

				if (resultCallback != null) {
					resultCallback.onSuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// SSL detection runs first and only broadcasts. Its result is ignored, so the
				// error still goes through the handling below.
				handleSslError(error);

				// A null error is reported as the plain string "No Connectivity", and the dialog
				// is left as it is.
				if (error == null) {
					resultCallback.onFailure("No Connectivity");
				} else {

					if (isActivityActive(dialog) && dialog.isVisible()) {
						dialog.dismissAllowingStateLoss();
						AppLogger.info(TAG, "onErrorResponse:dismiss " + url);
					}

					// Only errors that carry an HTTP response have body bytes and a status code to
					// log; timeouts and connection failures arrive without one.
					if (error.networkResponse != null) {
						AppLogger.error("Volley error in URL:" + url,
								"\n" + error.networkResponse.data);
						AppLogger.error("Volley error in URL error code :"
								, "\n" + error.networkResponse.statusCode);
					} else {
						AppLogger.error("Volley error in URL:" + url,
								"\n network response was null");
					}

					// If handleRequestError turned the error into a broadcast, or the custom hook
					// took it, onFailure is skipped. Otherwise the caller receives the raw
					// VolleyError.
					if (!handleRequestError(error, request)) {
						if (resultCallback != null) {
							resultCallback.onFailure(error);
						}
					}
				}
			}
		}) {
			// Volley reports queue and cache events through addMarker. On any of the four listed
			// markers, a dialog that is not visible is shown again on its activity while that
			// activity counts as active. Because caching is disabled, add-to-queue, raised as the
			// request enters the queue, is the one that normally arrives.
			@Override
			public void addMarker(String response) {
				super.addMarker(response);

				try {
					if (isActivityActive(dialog) && !dialog.isVisible()) {

						if (response.equalsIgnoreCase("cache-miss")
								|| response.equalsIgnoreCase("cache-hit-expired")
								|| response.equalsIgnoreCase("cache-hit")
								|| response.equalsIgnoreCase("add-to-queue")) {
							if (dialog.activityRef.get() != null) {
								dialog.show(dialog.activityRef.get()
										.getFragmentManager(), "");
							}
						}
					}
				} catch (Exception e) {
					// A failure while showing, such as a fragment transaction refused after state
					// saving, is only printed, so it cannot interrupt Volley's dispatch.
					e.printStackTrace();
				}
			}

			// Volley encodes this map as the POST form body. A null request or an empty map yields
			// a fresh empty map, and Volley then sends no body.
			@Override
			protected Map<String, String> getParams() {

				if (request == null || request.getHeaders().size() == 0) {
					Map<String, String> requestParams = new HashMap<>();
					AppLogger.error("Volley requestParams:", "" + requestParams);
					return requestParams;
				} else {

					AppLogger.error("Volley requestParams :", "" + request.getHeaders());

					return request.getHeaders();
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// Without request params the header set is just User-agent. Otherwise User-agent
				// is written into the request through addParam, and the request's params map
				// itself becomes the header set.
				if (request == null || request.getParams().size() == 0) {
					Map<String, String> requestHeaderParams = new HashMap<>();
					requestHeaderParams.put("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams:", "" + requestHeaderParams);
					return requestHeaderParams;
				} else {
					request.addParam("User-agent", userAgent());
					request.addParam("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams :", ""
							+ request.getParams());
					return request.getParams();
				}
			}
		};

		// Tagging with the dialog's activity lets RequestQueue.cancelAll(tag) find requests by
		// that activity; without a dialog the request is untagged.
		if (dialog == null) {
			stringRequest.setTag((Object) null);
		} else {
			stringRequest.setTag(dialog.getActivity());
		}

		stringRequest.setShouldCache(false);
		// 30s timeout, never retried
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			// With no attempts left, the first timeout goes straight to the error listener as a
			// TimeoutError. For a cancelable request, handleRequestError then broadcasts it as
			// BCAST_REQUEST_TIMED_OUT.
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});


		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(stringRequest);
		}
		// The returned ApiMarker is an empty anonymous instance and holds no reference to the
		// enqueued Volley request.
		return new ApiMarker() {
		};
	}

	// JSON counterpart of stringRequest. The reply reaches onSuccess as the JSONObject produced by
	// JsonRequest; form fields, headers, tag and retry policy follow the same rules.
	private ApiMarker jsonRequest(int method, String url, final ResultCallback resultCallback,
	                              final ApiRequest request, final ProgressDialogFragment dialog) {

		JsonRequest jsonRequest = null;
		jsonRequest = new JsonRequest(
				method, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Here the dismissal sits in its own try/catch, so a fragment-state
						// failure cannot stop the callback below.
						if (isActivityActive(dialog) && dialog.isVisible()) {
							try {
								dialog.dismissAllowingStateLoss();
								AppLogger.info(TAG, "onResponse: dismiss" + url);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						AppLogger.verbose("Volley success for " + url, "\n" + response);
						if (resultCallback != null) {
							resultCallback.onSuccess(response);
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				handleSslError(error);
				if (error == null) {
					resultCallback.onFailure("No Connectivity");
				} else {

					if (isActivityActive(dialog) && dialog.isVisible()) {
						dialog.dismissAllowingStateLoss();
						AppLogger.info(TAG, "onErrorResponse: dismiss" + url);
					}
					// Only the localized message is logged here, not the response body or status
					// code.
					AppLogger.error("Volley error in URL:" + url,
							"\n" + error.getLocalizedMessage());

					if (!handleRequestError(error, request)) {
						if (resultCallback != null) {
							resultCallback.onFailure(error);
						}
					}
				}
			}
		}) {
			@Override
			public void addMarker(String response) {
				super.addMarker(response);
				try {
					// Unlike stringRequest, this re-show check needs only a non-null hidden dialog
					// and a live activity reference, not an active activity state.
					if (dialog != null && !dialog.isVisible()) {

						if (response.equalsIgnoreCase("cache-miss")
								|| response.equalsIgnoreCase("cache-hit-expired")
								|| response.equalsIgnoreCase("cache-hit")
								|| response.equalsIgnoreCase("add-to-queue")) {
							if (dialog.activityRef.get() != null) {
								dialog.show(dialog.activityRef.get().getFragmentManager(), "");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Map<String, String> getParams() {

				if (request == null || request.getHeaders().size() == 0) {
					Map<String, String> requestParams = new HashMap<>();
					AppLogger.error("Volley requestParams:", "" + requestParams);
					return requestParams;
				} else {

					AppLogger.error("Volley requestParams :", "" + request.getHeaders());
					return request.getHeaders();
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				if (request == null || request.getParams().size() == 0) {
					Map<String, String> requestHeaderParams = new HashMap<>();
					requestHeaderParams.put("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams:", "" + requestHeaderParams);
					return requestHeaderParams;
				} else {

					request.addParam("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams :", ""
							+ request.getParams());
					return request.getParams();
				}
			}
		};
		if (dialog == null) {
			jsonRequest.setTag((Object) null);
		} else {
			jsonRequest.setTag(dialog.getActivity());
		}
		jsonRequest.setShouldCache(false);
		// 30s timeout, never retried
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});

		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(jsonRequest);
		}
		return new ApiMarker() {
		};
	}

	// Multipart POST for secure requests that use a dialog. File parts come from
	// request.getMultipartParams(), and the raw response bytes become a String or a JSONObject
	// according to responseClass.
	private ApiMarker parsedRequest(final String url, final ResultCallback resultCallback,
	                                final ApiRequest request,
	                                final Map<String, MultipartRequest.FilePart> multipartParams,
	                                final ProgressDialogFragment dialog,
	                                final Class responseClass) {

		MultipartRequest volleyMultipartRequest = new MultipartRequest(url, null,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {

						if (isActivityActive(dialog) && dialog.isVisible()) {
							try {
								dialog.dismissAllowingStateLoss();
								AppLogger.info(TAG, "onResponse: dismiss" + url);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The body bytes are decoded with the platform default charset; no
						// response header is consulted.
						String resultResponse = new String(response.data);

						// Classes are compared by name. A responseClass other than String or
						// JSONObject runs neither branch, so no callback is invoked, though the
						// body is still logged.
						if (responseClass.getName().equals(String.class.getName())) {
							if (resultCallback != null)
								resultCallback.onSuccess(resultResponse);
						} else if (responseClass.getName().equals(JSONObject.class.getName())) {
							JSONObject jObject = null;
							try {
								// If the body is not valid JSON, the exception is logged and
								// passed to onFailure as a ParseError.
								jObject = new JSONObject(resultResponse);
								if (resultCallback != null)
									resultCallback.onSuccess(jObject);
							} catch (JSONException e) {
								e.printStackTrace();
								if (resultCallback != null)
									resultCallback.onFailure(new ParseError(e));
							}
						}
						AppLogger.verbose("Volley success for " + url, "\n" + resultResponse);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				handleSslError(error);

				if (error == null) {
					resultCallback.onFailure("No Connectivity");
				} else {

					if (isActivityActive(dialog) && dialog.isVisible()) {
						dialog.dismissAllowingStateLoss();
						AppLogger.info(TAG, "onErrorResponse:dismiss " + url);
					}
					AppLogger.error("Volley error in URL:" + url,
							"\n" + error.getLocalizedMessage());

					if (!handleRequestError(error, request)) {
						if (resultCallback != null) {
							resultCallback.onFailure(error);
						}
					}
				}
			}
		}) {
			@Override
			public void addMarker(String response) {
				super.addMarker(response);

				try {
					// Same re-show rule as jsonRequest: a non-null hidden dialog and a live
					// activity reference.
					if (dialog != null && !dialog.isVisible()) {

						if (response.equalsIgnoreCase("cache-miss")
								|| response.equalsIgnoreCase("cache-hit-expired")
								|| response.equalsIgnoreCase("cache-hit")
								|| response.equalsIgnoreCase("add-to-queue")) {
							if (dialog.activityRef.get() != null) {
								dialog.show(dialog.activityRef.get().getFragmentManager(), "");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			protected Map<String, String> getParams() {

				if (request == null || request.getHeaders().size() == 0) {
					Map<String, String> requestParams = new HashMap<>();
					AppLogger.error("Volley requestParams:", "" + requestParams);
					return requestParams;
				} else {

					AppLogger.error("Volley requestParams :", "" + request.getHeaders());
					return request.getHeaders();
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {


				if (request == null || request.getParams().size() == 0) {
					Map<String, String> requestHeaderParams = new HashMap<>();
					requestHeaderParams.put("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams:", "" + requestHeaderParams);
					return requestHeaderParams;
				} else {

					request.addParam("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams :", ""
							+ request.getParams());
					return request.getParams();
				}
			}

			// Supplies the file-part map captured when this builder was called.
			@Override
			protected Map<String, MultipartRequest.FilePart> getFileParts() {
				return multipartParams;
			}
		};


		if (dialog == null) {
			volleyMultipartRequest.setTag((Object) null);
		} else {
			volleyMultipartRequest.setTag(dialog.getActivity());
		}
		volleyMultipartRequest.setShouldCache(false);
		// 30s timeout, never retried
		volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});

		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(volleyMultipartRequest);
		}
		return new ApiMarker() {
		};
	}

	// Decides whether a dialog may be touched, and returns false for a null dialog. For a
	// reachable CoreActivity host it is true only in RESUMED or CREATED, so a host in any other
	// state gives false even though it still exists. For other activities it is true while the
	// weak reference is live and the activity is not finishing.
	static boolean isActivityActive(ProgressDialogFragment dialogFragment) {
		boolean isVisible = false;

		if (dialogFragment != null) {

			boolean isActive = dialogFragment != null && dialogFragment.activityRef != null &&
					dialogFragment.activityRef.get() != null && !dialogFragment.activityRef.get()
					.isFinishing();

			if (dialogFragment.hostRef != null && dialogFragment.hostRef.get() != null) {
				isVisible = dialogFragment.hostRef.get().getActivityState() ==
						ActivityState.RESUMED
						|| dialogFragment.hostRef.get().getActivityState() ==
						ActivityState.CREATED;
			} else {
				isVisible = isActive;
			}
		}

		return isVisible;
	}

	// Turns a failure into a local broadcast and reports whether it did, so callers know to skip
	// onFailure. A null error, a null request or a request that is not cancelable is never handled
	// here and always reaches the callback.
	protected boolean handleRequestError(VolleyError error, ApiRequest request) {

		boolean isHandled = false;

		if (error == null || request == null || !request.isCancelable()) {
			return isHandled;
		}

		Intent errorIntent = new Intent();

		// The subclass hook is tried before the built-in mapping and wins outright.
		if (handleCustomError(error, request)) {
			return true;
		}

		// Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so testing it
		// first sends it to BCAST_REQUEST_TIMED_OUT rather than BCAST_REQUEST_NETWORK_ERROR.
		if (error instanceof TimeoutError || error instanceof NoConnectionError) {
			isHandled = true;
			errorIntent.setAction("BCAST_REQUEST_TIMED_OUT");
			// isHandled is already true, so if the context has been collected no broadcast is sent
			// and onFailure is still skipped.
			if (contextRef.get() != null) {
				LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(errorIntent);
			}
		} else if (error instanceof ServerError) {
			isHandled = true;
			errorIntent.setAction("BCAST_REQUEST_SERVER_ERROR");
			if (contextRef.get() != null) {
				LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(errorIntent);
			}
		} else if (error instanceof NetworkError) {
			isHandled = true;
			errorIntent.setAction("BCAST_REQUEST_NETWORK_ERROR");
			if (contextRef.get() != null) {
				LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(errorIntent);
			}
		} else if (error instanceof ParseError) {
		} else if (error instanceof AuthFailureError) {
		}

		// Parse and authentication failures, and any other VolleyError type, leave isHandled false
		// and so go to the caller's onFailure.
		return isHandled;
	}

	// POST that reports progress through a ProgressHandler instead of a dialog. Checks and offline
	// behaviour match postForeground. Progress is not shown here; the builders' addMarker
	// overrides show it, and stringBodyRequest never does.
	public ApiMarker submitPost(ProgressHandler progress, String url, final ResultCallback
			resultCallback,
	                            final ApiRequest request) throws NullPointerException {

		if (request != null && request.isAsync()) {
			request.isAsync();
		} else {
			if (progress == null)
				throw new NullPointerException(TAG
						+ "doPOST :\nYou Can't Supply Null Reference for activity to making a " +
						"foreground request");
			if (url == null)
				throw new NullPointerException(TAG
						+ "doPOST :\nYou Can't Supply Null Reference for url");
			if (resultCallback == null)
				throw new NullPointerException(TAG
						+ "doPOST :\nYou Can't Supply Null Reference for response callback");

		}

		if (contextRef.get() != null && !NetworkUtils.isConnected(contextRef.get())) {
			Intent connectError = new Intent();
			connectError.setAction("BCAST_CONNECTIVITY_ERROR");
			LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(connectError);
			return null;
		}


		Map<String, String> requestParams = null;

		if (request != null) {
			applyParams(request, url);
			applyHeaders(request, url);

			requestParams = request.getHeaders();

			// Logging happens only when there is a request, and before rebase, so the logged URL
			// is the original one.
			AppLogger.error("Volley requestURL", "" + url);
			AppLogger.error("Volley RequestParams", "" + requestParams);
			AppLogger.error("Volley RequestHeader", "" + request.getParams());
		}
		url = rebase(url);

		// JSON goes to multipartRequest when secure and to progressJsonRequest otherwise. A secure
		// non-JSON request goes to multipartRequest with a String result, one with a raw body goes
		// to stringBodyRequest, and everything else, including a null request, goes to
		// progressStringRequest.
		if (request != null && request.getResponseType() == ApiRequest.BodyType.JSON) {
			AppLogger.error("Volley requestType :", "POST JSON");
			if (request.isSecure()) {
				return multipartRequest(url, resultCallback, progress, request, request
						.getMultipartParams(), JSONObject.class);
			} else {
				return progressJsonRequest(1, url, resultCallback, progress,
						request);
			}
		} else {
			AppLogger.error("Volley requestType :", "POST String");
			if (request != null && request.isSecure()) {
				return multipartRequest(url, resultCallback, progress, request, request
						.getMultipartParams(), String.class);
			} else {
				if (request != null && request.getBody() != null) {
					return stringBodyRequest(1, url, resultCallback, progress,
							request);
				} else {
					return progressStringRequest(1, url, resultCallback,
							progress, request);
				}
			}
		}
	}

	// POST of the request's raw bytes, declared as JSON in UTF-8, and reached only with a non-null
	// request that has a body. The request's params map is the header set unchanged, with no
	// User-agent added. There is no addMarker override, so progress is hidden on completion but
	// never shown by this builder.
	private ApiMarker stringBodyRequest(int method, final String url, final ResultCallback
			resultCallback, final ProgressHandler progress,
	                                    final ApiRequest request) {
		// Decoded with the default charset only for logging; the bytes sent are the ones getBody
		// returns.
		AppLogger.error("Volley RequestBody:", new String(request.getBody()));


		StringRequest stringRequest = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						AppLogger.error("Volley success for " + url, "\n" + response);

						// dismiss progress dialog
						if (progress != null) {

							progress.hideProgress(null);

							AppLogger.error(TAG, "doStringRequestWithRequestBody, hideLoader: "
									+ progress.toString());
						}
						if (resultCallback != null) {
							resultCallback.onSuccess(response);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLogger.error("VOLLEY", error.toString());

				handleSslError(error);
				if (progress != null) {

					progress.hideProgress(null);

					AppLogger.error(TAG, "doStringRequestWithRequestBody, hideLoader: " + progress
							.toString());
				}

				if (!handleRequestError(error, request)) {
					if (resultCallback != null) {
						resultCallback.onFailure(error);
					}
				}
			}
		}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Overriding getBody bypasses Volley's form encoding, so getParams plays no part
				// in this request.
				return request.getBody();
			}

			@Override
			public Map<String, String> getHeaders() {
				return request.getParams();
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

		};

		stringRequest.setShouldCache(false);
		// 30s timeout, never retried
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});
		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(stringRequest);
		}
		return new ApiMarker() {
		};

	}

	// GET with ProgressHandler feedback. Foreground requests need progress, url and
	// resultCallback, and must not be secure, since a GET cannot carry multipart parts.
	public ApiMarker get(ProgressHandler progress, String url, ResultCallback resultCallback,
	                     ApiRequest request) throws NullPointerException {
		boolean async = false;

		if (request != null && request.isAsync()) {
			async = request.isAsync();
		} else {

			if (progress == null)
				throw new NullPointerException(TAG
						+ ":\n You Can't Supply Null Reference for activity for making a " +
						"foreground request ");
			if (url == null)
				throw new NullPointerException(TAG
						+ ":\n You Can't Supply Null Reference for url");
			if (resultCallback == null)
				throw new NullPointerException(TAG
						+ ":\n You Can't Supply Null Reference for response callback");
			// Only foreground requests are rejected for being secure; an async secure request
			// falls through to a plain GET.
			if (request != null && request.isSecure()) {
				throw new IllegalArgumentException(TAG
						+ ":\n GET Request can not handle Multipart content ,you should use post " +
						"request for context.get() purpose.");
			}
		}


		if (contextRef.get() != null && !NetworkUtils.isConnected(contextRef.get())) {
			Intent connectError = new Intent();
			connectError.setAction("BCAST_CONNECTIVITY_ERROR");
			LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(connectError);
			return null;
		}

		boolean cancelable = true;

		if (!async && request != null) {
			cancelable = request.isCacheable();
		}


		if (request != null) {
			applyParams(request, url);
			applyHeaders(request, url);

			cancelable = true;
			if (!async && request != null) {
				cancelable = request.isCacheable();
			}
			// request.buildUrl produces the final URL after the hooks have run, and clearHeaders()
			// follows. Both steps come before rebase, which only swaps scheme and host.
			url = request.buildUrl(url);
			request.clearHeaders();
		}

		url = rebase(url);
		AppLogger.error("Volley requestURL :", "" + url);

		// Uses 0, Volley's Request.Method.GET. A JSON response type picks progressJsonRequest, and
		// anything else, or a null request, picks progressStringRequest.
		if (request != null && request.getResponseType().equals(ApiRequest.BodyType
				.JSON)) {
			AppLogger.error("Volley requestType :", "GET JSON");
			return progressJsonRequest(0, url, resultCallback,
					progress, request);
		} else {
			AppLogger.error("Volley requestType :", "GET String");
			return progressStringRequest(0, url, resultCallback,
					progress, request);
		}
	}

	// StringRequest with ProgressHandler feedback. submitPost uses it for POST and get uses it for
	// GET, and it is never tagged.
	private ApiMarker progressStringRequest(int method, final String url, final ResultCallback
			resultCallback, final ProgressHandler progress, final ApiRequest request) {

		StringRequest stringRequest = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// Progress is hidden before the result callback runs.
						if (progress != null) {

							progress.hideProgress(null);

							AppLogger.error(TAG, "doStringRequest With IProgress, hideLoader: "
									+ progress.toString());
						}

						AppLogger.error("Volley success for " + url, "\n" + response);

						if (resultCallback != null) {
							resultCallback.onSuccess(response);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				handleSslError(error);

				if (error == null) {
					resultCallback.onFailure("No Connectivity");
				} else {

					if (progress != null) {

						progress.hideProgress(null);

						AppLogger.error(TAG, "doStringRequest With IProgress, hideLoader: " +
								progress.toString());
					}

					if (!handleRequestError(error, request)) {
						if (resultCallback != null) {
							resultCallback.onFailure(error);
						}
					}
				}
			}
		}) {
			@Override
			public void addMarker(String response) {
				super.addMarker(response);
				try {
					// Progress is shown with the request's message only for non-async requests, on
					// the first listed marker. With caching off that marker is add-to-queue,
					// raised while the request is being added to the queue.
					if (progress != null && !request.isAsync()) {
						if (response.equalsIgnoreCase("cache-miss")
								|| response.equalsIgnoreCase("cache-hit-expired")
								|| response.equalsIgnoreCase("cache-hit")
								|| response.equalsIgnoreCase("add-to-queue")) {

							progress.showProgress(request.getMessage());

							AppLogger.error(TAG,
									"doStringRequest With IProgress, showLoader: " +
											progress.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				// A raw body takes precedence. Otherwise Volley's default getBody encodes
				// getParams() as form data, and sends no body when that map is empty.
				if (request != null && request.getBody() != null) {
					return request.getBody();
				} else {
					return super.getBody();
				}
			}

			@Override
			protected Map<String, String> getParams() {

				if (request == null || request.getHeaders().size() == 0) {
					Map<String, String> requestParams = new HashMap<>();
					AppLogger.error("Volley requestParams:", "" + requestParams);
					return requestParams;
				} else {

					AppLogger.error("Volley requestParams :", "" + request.getHeaders());

					return request.getHeaders();
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				if (request == null || request.getParams().size() == 0) {
					Map<String, String> requestHeaderParams = new HashMap<>();
					requestHeaderParams.put("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams:", ""
							+ requestHeaderParams);
					return requestHeaderParams;
				} else {
					request.addParam("User-agent", userAgent());
					request.addParam("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams :", ""
							+ request.getParams());
					return request.getParams();
				}
			}
		};

		stringRequest.setTag((Object) null);
		stringRequest.setShouldCache(false);
		// 30s timeout, never retried
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});
		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(stringRequest);
		}
		return new ApiMarker() {
		};
	}

	// JSONObject counterpart of progressStringRequest, also used for both GET from get and POST
	// from submitPost. A raw body stored on the request replaces the default one supplied by
	// JsonRequest.
	private ApiMarker progressJsonRequest(int method, final String url, final ResultCallback
			resultCallback, final ProgressHandler progress, final ApiRequest request) {
		JsonRequest jsonRequest = null;
		jsonRequest = new JsonRequest(
				method,
				url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						if (progress != null) {
							progress.hideProgress(null);

							AppLogger.error(TAG, "doJSONRequest With IProgress, hideLoader: " +
									progress.toString());
						}

						AppLogger.verbose("Volley success for " + url, "\n" + response);
						if (resultCallback != null) {
							resultCallback.onSuccess(response);
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				handleSslError(error);
				if (error == null) {
					resultCallback.onFailure("No Connectivity");
				} else {
					if (progress != null) {
						progress.hideProgress(null);

						AppLogger.error(TAG, "doJSONRequest With IProgress, hideLoader: " +
								progress.toString());
					}
					AppLogger.error("Volley error in URL:" + url,
							"\n" + error.getLocalizedMessage());

					if (!handleRequestError(error, request)) {
						if (resultCallback != null) {
							resultCallback.onFailure(error);
						}
					}
				}
			}
		}) {
			@Override
			public void addMarker(String response) {
				super.addMarker(response);
				try {
					// Same show rule as progressStringRequest: non-async requests only, on the
					// first listed queue or cache marker.
					if (progress != null && !request.isAsync()) {

						if (response.equalsIgnoreCase("cache-miss")
								|| response.equalsIgnoreCase("cache-hit-expired")
								|| response.equalsIgnoreCase("cache-hit")
								|| response.equalsIgnoreCase("add-to-queue")) {
							progress.showProgress(request.getMessage());

							AppLogger.error(TAG,
									"doJSONRequest With IProgress, showLoader: " +
											progress.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				if (request.getBody() != null) {
					return request.getBody();
				} else {
					return super.getBody();
				}
			}

			@Override
			protected Map<String, String> getParams() {

				if (request == null || request.getHeaders().size() == 0) {
					Map<String, String> requestParams = new HashMap<>();
					AppLogger.error("Volley requestParams:", "" + requestParams);
					return requestParams;
				} else {

					AppLogger.error("Volley requestParams :", "" + request.getHeaders());
					return request.getHeaders();
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				if (request == null || request.getParams().size() == 0) {
					Map<String, String> requestHeaderParams = new HashMap<>();
					requestHeaderParams.put("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams:", ""
							+ requestHeaderParams);
					return requestHeaderParams;
				} else {

					request.addParam("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams :", ""
							+ request.getParams());
					return request.getParams();
				}
			}
		};
		jsonRequest.setTag((Object) null);
		jsonRequest.setShouldCache(false);
		// 30s timeout, never retried
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});
		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(jsonRequest);
		}
		return new ApiMarker() {
		};
	}

	// Progress-handler counterpart of parsedRequest. An invalid JSON reply likewise reaches
	// onFailure as a ParseError, and it is untagged.
	private ApiMarker multipartRequest(final String url, final ResultCallback resultCallback,
	                                   final ProgressHandler progress, final ApiRequest request,
	                                   final Map<String, MultipartRequest.FilePart>
			                                   multipartParams, final Class responseClass) {

		// The dispatch on responseClass and the String decoding work as in parsedRequest, but a
		// ProgressHandler replaces the dialog.
		MultipartRequest volleyMultipartRequest = new MultipartRequest(
				url, null,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {

						// Progress is hidden before the body is decoded, so a ParseError still
						// leaves the loader dismissed.
						if (progress != null) {
							progress.hideProgress(null);

							AppLogger.error(TAG, "doMultipartRequest, hideLoader: " + progress
									.toString());
						}

						String resultResponse = new String(response.data);
						if (responseClass.getName().equals(String.class.getName())) {
							if (resultCallback != null)
								resultCallback.onSuccess(resultResponse);
						} else if (responseClass.getName().equals(JSONObject.class.getName())) {
							JSONObject jObject = null;
							try {
								jObject = new JSONObject(resultResponse);
								if (resultCallback != null)
									resultCallback.onSuccess(jObject);
							} catch (JSONException e) {
								e.printStackTrace();
								if (resultCallback != null)
									resultCallback.onFailure(new ParseError(e));
							}
						}
						AppLogger.verbose("Volley success for " + url, "\n" + resultResponse);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handleSslError(error);

				if (error == null) {
					resultCallback.onFailure("No Connectivity");
				} else {
					if (progress != null) {
						progress.hideProgress(null);

						AppLogger.error(TAG, "doMultipartRequest, hideLoader: " + progress
								.toString());
					}
					AppLogger.error("Volley error in URL:" + url,
							"\n" + error.getLocalizedMessage());

					if (!handleRequestError(error, request)) {
						if (resultCallback != null) {
							resultCallback.onFailure(error);
						}
					}
				}
			}
		}) {
			@Override
			public void addMarker(String response) {
				super.addMarker(response);

				try {
					// Progress appears only for non-async requests, using the request's message.
					if (progress != null && !request.isAsync()) {

						if (response.equalsIgnoreCase("cache-miss")
								|| response.equalsIgnoreCase("cache-hit-expired")
								|| response.equalsIgnoreCase("cache-hit")
								|| response.equalsIgnoreCase("add-to-queue")) {
							progress.showProgress(request.getMessage());

							AppLogger.error(TAG, "doMultipartRequest, showLoader: " + progress
									.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			protected Map<String, String> getParams() {

				if (request == null || request.getHeaders().size() == 0) {
					Map<String, String> requestParams = new HashMap<>();
					AppLogger.error("Volley requestParams:", "" + requestParams);
					return requestParams;
				} else {

					AppLogger.error("Volley requestParams :", "" + request.getHeaders());

					return request.getHeaders();
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {


				if (request == null || request.getParams().size() == 0) {
					Map<String, String> requestHeaderParams = new HashMap<>();
					requestHeaderParams.put("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams:", ""
							+ requestHeaderParams);
					return requestHeaderParams;
				} else {

					request.addParam("User-agent", userAgent());
					AppLogger.error("Volley requestHeaderParams :", ""
							+ request.getParams());
					return request.getParams();
				}
			}

			@Override
			protected Map<String, MultipartRequest.FilePart> getFileParts() {
				return multipartParams;
			}
		};

		volleyMultipartRequest.setTag((Object) null);
		volleyMultipartRequest.setShouldCache(false);
		// 30s timeout, never retried
		volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				-1,
				1.0F) {
			@Override
			protected boolean hasAttemptRemaining() {
				return false;
			}
		});
		WeakReference<RequestQueue> rqRef = requestQueueRef;
		if (rqRef != null && rqRef.get() != null) {
			requestQueueRef.get().add(volleyMultipartRequest);
		}
		return new ApiMarker() {
		};
	}

	// Detects a certificate failure. It needs the error's cause to be an SSLHandshakeException
	// whose own cause is a CertificateException, checked exactly two levels deep. If the context
	// is alive, it broadcasts BCAST_SECURE_CONNECTIVITY_ERROR and returns true. A handshake
	// failure with any other cause, or a collected context, returns false, and the error listeners
	// ignore the result either way.
	protected boolean handleSslError(VolleyError error) {

		if (error != null) {
			Throwable cause = error.getCause();
			if (cause != null && cause instanceof SSLHandshakeException && cause.getCause() !=
					null && cause.getCause() instanceof CertificateException) {

				if (contextRef.get() != null) {
					Intent connectError = new Intent();
					connectError.setAction("BCAST_SECURE_CONNECTIVITY_ERROR");
					LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(connectError);
					return true;
				}
			}
		}

		return false;
	}
} //BaseVolleyRequester
