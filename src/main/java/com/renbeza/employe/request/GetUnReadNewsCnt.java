/*
 * Posts the "data" value of the unread-news reply, as a string, to the Handler under
 * Get_NewsCnt_OK.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUnReadNewsCnt extends BaseRequest {
    public GetUnReadNewsCnt(Context context, Handler handler, String url, Map<String, String> map, int method) {
        super(context, handler, url, map, method);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // Any reply that has a code counts as success, because the code's value is never compared.
        // A missing "data" key is only printed and sends nothing.
        if (!jsonObject.isNull("code")) {
            try {
                CommonUtil.sendMessage(handler, FusionCode.Get_NewsCnt_OK, jsonObject.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty, so a network error reaches neither the base handling nor the Handler.
     */
    @Override
    void errorResponse(VolleyError error) {
    }
}
