/*
 * Reads the data field of the reply and sends it to the handler whenever a code is present,
 * whatever its value. The constructor passes a priority on to the base request.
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

/**
 * 用于CPS广告文字获取
 */
public class GetCpsAdTxt extends BaseRequest {

    public GetCpsAdTxt(Context context, Handler handler, String URL, Map<String, String> map, int priority) {
        super(context, handler, URL, map, priority);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
           try {
                CommonUtil.sendMessage(handler, FusionCode.Get_CpsAdTxt_OK, jsonObject.getString("data"));
            } catch (JSONException e) {
                // A missing data field only prints a stack trace, so the handler hears nothing.
                e.printStackTrace();
             }
        }
    }

    /**
     * The empty body means a network failure produces no handler message.
     */
    @Override
    void errorResponse(VolleyError error) {
    }
}
