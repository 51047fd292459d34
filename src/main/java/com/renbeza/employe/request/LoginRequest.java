/*
 * Handles the login reply: "100" turns the user object into a User via Gson and posts LOGIN_OK,
 * and "101" posts LOGIN_FAIL with the server's solution text. Any other code also carries the
 * solution text, but under PARSE_EXCEPTION, the same code used for unreadable replies. In that
 * case the receiver gets the server's message instead of the local server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.User;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    public LoginRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.LOGIN_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // getString throws JSONException when "user" is absent, so a missing user
                    // reaches the catch and is reported with the server_error string.
                    if (jsonObject.getString("user") != null) {
                        String s = jsonObject.getString("user");
                        User loginResponse = gson.fromJson(s, User.class);
                        CommonUtil.sendMessage(handler, FusionCode.LOGIN_OK, loginResponse);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
