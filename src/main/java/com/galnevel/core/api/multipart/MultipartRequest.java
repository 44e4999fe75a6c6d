/*
 * Builds a multipart/form-data body by hand into a byte array and posts it with volley. getBody
 * reads getParams and then getFileParts, so a subclass supplies content by overriding those two;
 * each part opens with a boundary line and the body ends with the closing delimiter. The boundary
 * is fixed per instance, so the Content-Type header and the body always carry the same one.
 */
package com.galnevel.core.api.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * POST request sent as multipart/form-data: every entry of getParams() becomes a text part and
 * every entry of getFileParts() a file part named by its key. The raw NetworkResponse is handed
 * to the listener, so the caller decides how to read the bytes.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * With a clock value of 123 the boundary is "galnevel-123"; each part then opens with
     * "--galnevel-123" and the body closes with "--galnevel-123--". Under the multipart format
     * this string must not occur inside any part's content.
     */
    private final String boundary = "galnevel-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    /**
     * Null leaves volley's default headers in place.
     */
    private final Map<String, String> headers;

    /**
     * A file sent as one part: its bytes, the file name given to the server and the content type.
     */
    public static class FilePart {
        private String fileName;
        private byte[] data;
        private String contentType;

        public FilePart() {
        }

        public FilePart(String fileName, byte[] data, String contentType) {
            this.fileName = fileName;
            this.data = data;
            this.contentType = contentType;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }
    }

    /**
     * @param headers sent as the HTTP headers unless a subclass overrides getHeaders; may be null
     */
    public MultipartRequest(String url, Map<String, String> headers,
                            Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * The file parts to send, keyed by form field name; none by default.
     */
    protected Map<String, FilePart> getFileParts() {
        // Subclasses override this to attach files; getBody also accepts null here and then adds
        // no file parts.
        return Collections.emptyMap();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Text parts are written before file parts, each group in its map's iteration order; a
            // null map adds nothing, and an AuthFailureError from getParams passes on to the
            // caller.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeText(bos, entry.getKey(), entry.getValue());
                }
            }
            Map<String, FilePart> files = getFileParts();
            if (files != null) {
                for (Map.Entry<String, FilePart> entry : files.entrySet()) {
                    writeFile(bos, entry.getKey(), entry.getValue());
                }
            }
            // The closing delimiter is written even when there are no parts, so an empty request
            // is just "--boundary--" and a CRLF.
            write(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when writing throws; volley then has no body to send.
        return null;
    }

    private void writeText(ByteArrayOutputStream bos, String name, String value) throws IOException {
        write(bos, TWO_HYPHENS + boundary + LINE_END);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END);
        write(bos, LINE_END);
        // A null value is sent as an empty part, not as the text "null".
        write(bos, (value == null ? "" : value) + LINE_END);
    }

    private void writeFile(ByteArrayOutputStream bos, String name, FilePart part) throws IOException {
        write(bos, TWO_HYPHENS + boundary + LINE_END);
        // Without a file name the field name is used, so every file part carries a filename
        // attribute.
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + (part.getFileName() == null ? name : part.getFileName()) + "\"" + LINE_END);
        // No Content-Type line is written for a null or empty type, leaving the receiver to its
        // default.
        if (part.getContentType() != null && !part.getContentType().isEmpty()) {
            write(bos, "Content-Type: " + part.getContentType() + LINE_END);
        }
        write(bos, LINE_END);
        if (part.getData() != null) {
            // The bytes are copied as they are; null data sends an empty file.
            bos.write(part.getData());
        }
        // This CRLF ends the data so the next boundary line starts on its own line.
        write(bos, LINE_END);
    }

    private static void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
        // All header lines and text values are encoded as UTF-8, matching the charset declared in
        // writeText.
        byte[] bytes = text.getBytes("UTF-8");
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every response volley treats as a success is passed on untouched, with a cache entry
        // built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
