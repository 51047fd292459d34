/*
 * Reports the result of a password change to the Handler with the server's solution text, using
 * the literal message codes 60000001 for "100" and 60000002 for "101". Other codes send nothing. A
 * reply that cannot be read is reported as PARSE_EXCEPTION with the server_error string, so the
 * receiver must handle all three codes.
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

public class ModPwdRequest extends BaseRequest {

    public ModPwdRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    // These literals are not FusionCode constants, so a receiver that switches on
                    // FusionCode values must list them separately.
                    CommonUtil.sendMessage(handler, 60000002, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, 60000001, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
