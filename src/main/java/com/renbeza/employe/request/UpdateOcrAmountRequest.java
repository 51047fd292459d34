/*
 * Sends an OCR amount update and sends no handler message of its own. The reply goes only through
 * the base parsing, and the empty errorResponse override keeps the base class's error handling
 * from running.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class UpdateOcrAmountRequest extends BaseRequest {
    public UpdateOcrAmountRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);

    }

    @Override
    void errorResponse(VolleyError error) {
        // Request errors are ignored here.
    }
}
