// A small stand-in for VolleyPlus's StringRequest, which is not served on Maven Central.
// The app only declares a field of this type; the request sends no body and answers the text.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }
}
