/*
 * Fetches one fitting application by id and sends it to the handler as a FittingApply. Code "101"
 * forwards the server's "solution" as GET_APPLY_INFO_FAIL. Code "100" decodes "result" and sends
 * GET_APPLY_INFO_OK. It sends PARSE_EXCEPTION with server_error instead when "result" is absent or
 * JSON null.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApplyInfoByIdRequest extends BaseRequest {
    HashMap<String, String> map;

    public GetApplyInfoByIdRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_APPLY_INFO_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(state)) {//成功
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // takes the PARSE_EXCEPTION branch instead of reaching gson.
                    if (!jsonObject.isNull("result")) {
                        String members = jsonObject.getString("result");
                        // The whole result text is decoded as one FittingApply object.
                        FittingApply fittingApply = gson.fromJson(members, FittingApply.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_APPLY_INFO_OK, fittingApply);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // This is reached when "code" or "solution" can't be read, and the server_error
                // text is sent.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
