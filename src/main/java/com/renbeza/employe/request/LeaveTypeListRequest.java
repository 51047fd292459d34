/*
 * Caches the leave type list as the raw results JSON string in SharePref under "leave_type" and
 * sends nothing to the Handler. The cache is written only for code "100" with a positive count. An
 * empty list, another code or a parse error leaves any earlier value in place, and errors are only
 * printed.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveTypeListRequest extends BaseRequest {
    HashMap<String, String> map;

    public LeaveTypeListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    if (jsonObject.getLong("count") > 0) {
                        SharePref.getInstance().putString("leave_type", jsonObject.getString("results"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
