/*
 * Sends one volley request and turns the response bytes into a JSONObject for the listener. The
 * constructor fixes the body as a string once, and getBodyContentType and getBody both branch on
 * whether that string is null, so the declared content type and the bytes sent always agree on
 * form or JSON encoding.
 */
package com.galnevel.core.api.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Request whose answer is parsed into a JSONObject. With a JSON body it sends that body as
 * application/json; without one (null) the body is the form encoding of getParams(), as for any
 * volley request.
 */
public class JsonRequest extends Request<JSONObject> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<JSONObject> listener;
    private final String requestBody;

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Serialised once here, so later changes to the caller's JSONObject do not alter what is
        // sent.
        this.requestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public String getBodyContentType() {
        if (requestBody == null) {
            return super.getBodyContentType();
        }
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (requestBody == null) {
            return super.getBody();
        }
        try {
            return requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header and falls back to utf-8
            // when the header names none.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A body that is not a JSON object reaches the error listener as a ParseError instead
            // of throwing.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With no listener the parsed result is simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
