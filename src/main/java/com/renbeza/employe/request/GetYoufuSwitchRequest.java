/*
 * Maps the reply for the switch setting onto Handler messages, wrapping a "100" result in a
 * SwitchOfYoufu built by Gson. Failure is reported with the server's solution text both for "101"
 * and for any other code, so both failure branches send the same message. The local server_error
 * string is used only for a missing or null result, or for a reply that cannot be read.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SwitchOfYoufu;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYoufuSwitchRequest extends BaseRequest {

    public GetYoufuSwitchRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_SWITCH_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    if (!jsonObject.isNull("result")) {
                        String s = jsonObject.getString("result");
                        SwitchOfYoufu response = gson.fromJson(s, SwitchOfYoufu.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_SWITCH_OK, response);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    // Any code besides "100" and "101", say "102", also takes this path. If that
                    // reply lacks a solution key, getString throws and the catch reports
                    // PARSE_EXCEPTION instead.
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_SWITCH_FAIL, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
