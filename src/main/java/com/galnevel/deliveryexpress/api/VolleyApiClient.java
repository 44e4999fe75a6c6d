/*
 * Implements the app's ApiExecutor on top of one Volley RequestQueue created when the client is
 * built. Each execute variant creates a new SessionRequestHandler that shares that queue and the
 * weak Context, then hands the call to one of its send methods. When SSL pinning is enabled, the
 * queue's HTTP stack is given a pinned socket factory, and creating the client fails if that
 * factory cannot be built.
 */
package com.galnevel.deliveryexpress.api;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galnevel.core.api.ApiExecutor;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.api.ssl.PinnedSocketFactory;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.utilities.AppConstants;

import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class VolleyApiClient implements ApiExecutor {

    private static final String TAG = "a";
    private final WeakReference<Context> contextRef;
    private final RequestQueue requestQueue;

    /**
     * The Context inside the reference must still be alive here, because both branches pass
     * contextRef.get() straight to Volley.
     */
    public VolleyApiClient(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
        if (AppConstants.ENABLE_SSL_PINNING) {
            // With pinning on, Volley's HTTP stack is built on the pinned socket factory; if that
            // factory could not be built, no request queue is created.
            requestQueue = Volley.newRequestQueue(contextRef.get(), new HurlStack(null, createSslSocketFactory()));
        } else {
            requestQueue = Volley.newRequestQueue(contextRef.get());
        }

    }

    @Override
    public Object execute(Activity context, String api, ResultCallback callback, ApiRequest data) {
        // A new handler per call keeps no state between requests; only the queue, and with it the
        // HTTP stack, is shared. This variant uses postForeground.
        return new SessionRequestHandler(contextRef, requestQueue).postForeground(context, api, callback, data);
    }

    @Override
    public Object executeWithProgress(ProgressHandler context, String api, ResultCallback callback, ApiRequest data) {
        // Same pattern as execute, but it goes through submitPost with a ProgressHandler instead
        // of an Activity.
        return new SessionRequestHandler(contextRef, requestQueue).submitPost(context, api, callback, data);
    }

    @Override
    public Object executeAsync(ProgressHandler context, String api, ResultCallback callback, ApiRequest data) {
        // Sends through the handler's get method; whether that is an HTTP GET depends on
        // BaseVolleyRequester.
        return new SessionRequestHandler(contextRef, requestQueue).get(context, api, callback, data);
    }

    // Socket factory pinned to the server's public key (hex-encoded DER)
    private SSLSocketFactory createSslSocketFactory() {
        // Only these two checked exceptions are caught; any runtime exception from the factory
        // goes straight up through the constructor.
        try {
            return new PinnedSocketFactory("30820122300d06092a864886f70d01010105000382010f003082010a0282010100db7c8826b98af98aef4cbdca91cc8663ee871c8b1ae19b092e083358c359b4864911cb28b2e4a417dc9b443605bc64bb2328b0729f9b663fb50500478eff3df968eb84f399ee9400e5dea1f86ea617230f1b1717bc6e883c29708d17ed9c27a1b71d1f77c8661331a097fffdb5a5528aead96db9112acfc3b0ae517125968b059b960b7c2ec962eb4cee565f411408e80f6b5c24b82c1ba9bd88b9ec164e03c966951ac3ebddd9b1c64c9224f1f9247a89de32ee6165cc19c7112ac1e0e6693dd392fda4281c3820d680577dff73af2c34da3f7014a05b2cdb4538a9f84ec64743db582a0f70e3e16650ab06eece91d0a992aca857b4d22cc91d415ee9705a2d0203010001");
        } catch (KeyManagementException e) {
            // The trace is printed, then control falls through to the throw below, so the caller
            // never gets a null factory.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when one of the caught exceptions fires; no unpinned stack is built.
        throw new IllegalStateException("Pinned socket factory could not be created");
    }

}
