/*
 * Turns the server's JSON reply for a scene QR lookup into a message on the caller's Handler,
 * after the base class has handled the reply. The "code" field picks the outcome: "101" forwards
 * the server's solution text as a failure, and "100" converts the result field into a SceneQr with
 * Gson and posts it as success. Any other code posts nothing at all.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SceneQr;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYoufuSceneQrRequest extends BaseRequest {

    public GetYoufuSceneQrRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            // A reply without a code, or with a JSON null code, is ignored, so the caller gets no
            // message.
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_SCENEQR_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case goes to the server_error branch instead of handing Gson an
                    // unusable string.
                    if (!jsonObject.isNull("result")) {
                        String s = jsonObject.getString("result");
                        SceneQr response = gson.fromJson(s, SceneQr.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_SCENEQR_OK, response);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            }
        } catch (JSONException e1) {
            // A missing solution key or a non-object field ends up here and is reported as 999999
            // with the server_error string.
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
