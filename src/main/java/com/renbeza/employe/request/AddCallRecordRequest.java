/*
 * Sends a call-record request through BaseRequest and keeps its own reference to the parameter
 * map.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

public class AddCallRecordRequest extends BaseRequest{
    Map<String, String> map;

    public AddCallRecordRequest(Context context, Handler handler, String actionUrl, Map map) {
        super(context, handler, actionUrl, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // Past the base handling nothing else happens: a missing code returns here and a present
        // code ends the method too.
        if (jsonObject.isNull("code")) {
            return;
        }
    }
}
