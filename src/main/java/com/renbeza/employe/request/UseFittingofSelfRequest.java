/*
 * Handles the reply to a UseFittingofSelf request. Code "100" sends USE_FITTING_SELF_OK with the
 * inherited map instead of any data from the reply. "101" and any other non-null code send
 * USE_FITTING_SELF_FAIL with the "solution" string. A null or missing "code" sends nothing. A JSON
 * error sends PARSE_EXCEPTION with the localized server-error text.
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

public class UseFittingofSelfRequest extends BaseRequest {
    public UseFittingofSelfRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.USE_FITTING_SELF_FAIL, jsonObject.getString("solution"));

                }else if("100".equals(code)){
                    // Success never reads "solution", so this branch can't throw on that field.
                    CommonUtil.sendMessage(handler, FusionCode.USE_FITTING_SELF_OK, map);

                } else {

                    CommonUtil.sendMessage(handler, FusionCode.USE_FITTING_SELF_FAIL, jsonObject.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
