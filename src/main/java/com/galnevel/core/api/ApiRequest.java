/*
 * Mutable, chainable description of one API call: progress and caching flags, a response body
 * type, an optional raw body, headers, plain parameters and multipart file parts. Setters return
 * the same instance so calls can be chained, except setBody. The three maps are created for every
 * instance and exposed directly, so callers see and can change the live contents. buildUrl turns
 * the headers, not the params, into a query string appended to a base URL.
 */
package com.galnevel.core.api;

import com.galnevel.core.api.multipart.MultipartRequest.FilePart;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequest {
    /**
     * Defaults: progress shown, cancelable, cacheable, string response, not async, with a generic
     * waiting message.
     */
    private boolean showProgress = true;
    private boolean cancelable = true;
    private byte[] body = null;
    private boolean cacheable = true;
    private BodyType responseType = BodyType.STRING;
    private boolean secure;
    private String message = "Please Wait...";
    private Map<String, String> headers;
    private Map<String, FilePart> multipartParams;
    private Map<String, String> params;
    private boolean async = false;

    public boolean isShowProgress() {
        return showProgress;
    }


    public boolean isCancelable() {
        return cancelable;
    }

    public ApiRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    {
        headers = new HashMap<String, String>();
        params = new HashMap<String, String>();
        multipartParams = new HashMap<String, FilePart>();
    }

    public enum BodyType {
        STRING, JSON
    }

    public ApiRequest setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(String body) {
        // Encodes with the platform default charset, and a null body throws NullPointerException
        // from getBytes.
        this.body = body.getBytes();
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public ApiRequest setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public ApiRequest setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public ApiRequest setMessage(String message) {
        if (message == null)
            throw new NullPointerException("message cant be null");
        this.message = message;

        return this;
    }

    public BodyType getResponseType() {
        return responseType;
    }

    public ApiRequest setResponseType(BodyType responseType) {
        this.responseType = responseType;
        return this;
    }

    public ApiRequest addMultipart(String key, FilePart value) {

        // A null or empty key is ignored without error, while a null value for a valid key is
        // rejected.
        if (key == null || key.isEmpty())
            return this;

        if (value == null)
            throw new NullPointerException("Multipart Value cant be null for key :" + key);

        multipartParams.put(key, value);
        return this;
    }

    public ApiRequest addParam(String key, String value) {

        if (key == null || key.isEmpty())
            return this;


        // A null value is stored as an empty string so that the key still appears.
        if (value != null)
            params.put(key, value);
        else
            params.put(key, "");
        return this;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public ApiRequest addHeader(String key, String value) {

        if (key == null || key.isEmpty())
            return this;


        if (value != null)
            headers.put(key, value);
        else
            headers.put(key, "");
        return this;
    }

    public void clearHeaders() {
        headers.clear();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, FilePart> getMultipartParams() {
        return multipartParams;
    }


    /**
     * Joins headers as key=value pairs separated by &, in HashMap iteration order. Values are
     * URL-encoded as UTF-8 but keys are not; for example, header a with value "x y" gives a=x+y.
     */
    private String buildQueryString() {
        StringBuilder url = new StringBuilder();
        if (headers.size() > 0) {
            for (String header : headers.keySet()) {
                try {
                    url.append(header);
                    url.append("=");
                    url.append(URLEncoder.encode(headers.get(header), "UTF-8"));
                    url.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // The trailing & left by the loop is cut off; with no headers the result is empty.
        StringBuilder apiUrl = new StringBuilder(url.toString().endsWith("&") ? url.substring(0, url.length() - 1) : url);
        return apiUrl.toString();

    }


    public String buildUrl(String url) {
        if (url == null)
            throw new NullPointerException("url can not be null");
        StringBuilder apiUrl = new StringBuilder(url);
        if (!apiUrl.toString().contains("?") && this.getHeaders().size() > 0) {
            apiUrl.append("?");
        }

        // After the ? check, & is added only when existing query text comes before the new pairs.
        if (!apiUrl.toString().endsWith("?") && this.getHeaders().size() > 0) {
            apiUrl.append("&");
        }

        apiUrl.append(buildQueryString());
        return apiUrl.toString();
    }

    public boolean isAsync() {
        return async;
    }

    public ApiRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }
}
