package com.renbeza.employe.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST whose parameters travel as an application/x-www-form-urlencoded body and whose reply
 * is a JSON object.
 */
public class PostRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public PostRequest(String url, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        // A POST answer is not cached, so requests to the same action URL do not wait for each other.
        setShouldCache(false);
        this.listener = listener;
        this.params = params;
    }

    /**
     * Null values are left out, since a form body cannot carry them.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> body = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
