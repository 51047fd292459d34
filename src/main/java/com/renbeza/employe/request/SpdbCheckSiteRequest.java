/*
 * Stores under the SharePref key "openSPDB" whether the server answered code "100": true only for
 * that code, false for any other. No handler message is sent, so the result is visible only
 * through that stored flag.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验是否已开通浦发银行商城
 */
public class SpdbCheckSiteRequest extends BaseRequest {

    public SpdbCheckSiteRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);
        // A null code leaves any earlier flag untouched rather than clearing it.
        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");
                SharePref.getInstance().putBoolean("openSPDB", "100".equals(code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
