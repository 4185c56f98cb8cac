// A small stand-in for VolleyPlus's Request, which is not served on Maven Central (and Google's
// Volley uses clashing class names). Only the members the app calls, plus the HTTP work itself.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    // Used when the caller sets no policy: a 2500 ms timeout and one retry.
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** The request body, or null for none. */
    protected byte[] getBody() {
        return null;
    }

    /** The Content-Type sent with a body. */
    protected String getBodyContentType() {
        return null;
    }

    /** Turns the answer's text into the result; throws on text it cannot parse. */
    protected abstract T parseResponse(String body) throws Exception;

    /** Runs on a worker thread: every attempt the retry policy allows, then the parsed result. */
    T perform() throws VolleyError {
        while (true) {
            try {
                return parseResponse(fetch(retryPolicy.getCurrentTimeout()));
            } catch (SocketTimeoutException e) {
                retryPolicy.retry(new VolleyError(e));
            } catch (VolleyError e) {
                throw e;
            } catch (Exception e) {
                throw new VolleyError(e);
            }
        }
    }

    private String fetch(int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setRequestMethod(method == Method.POST ? "POST" : "GET");
            byte[] body = getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", getBodyContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    void deliverResponse(T response) {
        listener.onResponse(response);
    }

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
