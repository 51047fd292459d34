/*
 * Turns the server's reply to a fitting-apply confirmation into one handler message. The base
 * parsing runs first. Then the "code" field picks the message: "100" gives
 * FITTING_APPLY_CONFIRM_OK, "101" gives FITTING_APPLY_CONFIRM_FAIL, and any other value gives
 * PARSE_EXCEPTION. Each of the three carries the server's "solution" text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FittingApplyConfirmRequest extends BaseRequest {

    public FittingApplyConfirmRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // A reply whose "code" is absent or JSON null sends no message at all, because org.json
        // reports both cases as null here.
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.FITTING_APPLY_CONFIRM_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(state)) {//成功
                    CommonUtil.sendMessage(handler, FusionCode.FITTING_APPLY_CONFIRM_OK, jsonObject.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // This is reached when "code" or "solution" is missing or can't be read, so the
                // user sees the generic server_error resource text instead of any server wording.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
