/*
 * Sends a request whose reply goes only through the base class's handling, so this class sends no
 * message of its own to the handler.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

public class UnResponseRequest extends BaseRequest {

    public UnResponseRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
    }
}
