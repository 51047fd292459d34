/*
 * Turns the server's JSON reply for charging standards into a handler message. After the base
 * class handling, the code field chooses the outcome: 101 and any other code send a failure
 * carrying the server's solution text, and 100 sends the results parsed as a list of strings. A
 * reply with no code sends nothing, and an unreadable reply is reported as a parse exception with
 * the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChargingStandardRequest extends BaseRequest {

    public GetChargingStandardRequest(Context context, Handler handler, String URL, Map map) {
        super(context, handler, URL, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // getString throws JSONException when results is absent, so a missing list
                    // ends in the catch below and is reported as a parse exception.
                    if (jsonObject.getString("results") != null) {
                        ArrayList<String> chargingStandards = gson.fromJson(
                                jsonObject.getString("results")
                                , new TypeToken<ArrayList<String>>() {
                        }.getType()
                        );
                        CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_OK, chargingStandards);
                    }
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
