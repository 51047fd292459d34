/*
 * Requests a QR picture or a send action and reports the result through the inherited request map.
 * Code "150" adds a fixed success text under "solution" and sends GET_YOUFU_QR_PIC_OK_150. That
 * text is an invitation text when the map's "type" is "2" and a bill-sent text otherwise. Code
 * "100" copies the reply's "pic" into the map and sends GET_YOUFU_QR_PIC_OK. Other codes and JSON
 * errors send the map as FAIL.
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

public class GetYoufuQRpicRequest extends BaseRequest {
    public GetYoufuQRpicRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("150".equals(jcode)) {
                    // Only the exact string "2" selects the invitation text; a missing type or any
                    // other value, such as "22", gets the bill-sent text.
                    if (map.containsKey("type") && "2".equals(map.get("type"))) {
                        map.put("solution", "邀请成功");
                    } else
                        map.put("solution", "账单发送成功");
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_PIC_OK_150, map);
                } else if ("100".equals(jcode)) {
                    // getString throws when "pic" is missing, so that case reaches the catch and
                    // is reported as FAIL with the map.
                    if (jsonObject.getString("pic") != null) {
                        String picStr = jsonObject.getString("pic");
                        map.put("pic", picStr);
                        CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_PIC_OK, map);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_PIC_FAIL, map);
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_PIC_FAIL, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_PIC_FAIL, map);
            }
        }
    }

    /**
     * A network error is passed to the base handling only when "type" is exactly "22". Every other
     * type sends FAIL with the map.
     */
    @Override
    void errorResponse(VolleyError error) {
        if (map.containsKey("type") && "22".equals(map.get("type"))) {
            super.errorResponse(error);
        } else
            CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_QR_PIC_FAIL, map);
    }
}
