/*
 * Requests a QR link and reports it by sending the inherited request map back to the Handler. On
 * code "100" the reply's "solution" value is added to that map under "url" and sent as
 * GET_YOUFU_QR_OK. Every failure sends the same map under GET_YOUFU_QR_FAIL: code "101", other
 * codes, JSON errors and network errors.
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

public class GetYoufuQRRequest extends BaseRequest {
    public GetYoufuQRRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    // Failures carry the map, not a message text, so the receiver still has the
                    // parameters it asked with.
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_FAIL, map);
                } else if ("100".equals(jcode)) {
                    // The URL is read from "solution", and it is written into the shared parameter
                    // map, which changes that map for anyone else holding it.
                    map.put("url", jsonObject.getString("solution"));
                    CommonUtil.sendMessage(handler,FusionCode.GET_YOUFU_QR_OK,map);
                } else{
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_FAIL, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_FAIL, map);
            }
        }
    }

    /**
     * Overrides the base error handling so a network failure is reported through the same FAIL
     * code and map as a rejected reply.
     */
    @Override
    void errorResponse(VolleyError error) {
        CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_FAIL, map);
    }
}
