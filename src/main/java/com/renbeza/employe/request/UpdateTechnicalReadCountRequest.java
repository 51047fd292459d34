/*
 * Sends a read-count update whose reply goes only through the base class's handling, so no message
 * of its own reaches the handler.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

public class UpdateTechnicalReadCountRequest extends BaseRequest {


    public UpdateTechnicalReadCountRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
    }
}
