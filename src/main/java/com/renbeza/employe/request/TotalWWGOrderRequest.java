/*
 * Reports the outcome of a total-order request to the handler, based on the server's JSON reply.
 * Code "101" sends the "solution" text as TOTAL_WWGORDER_FAIL, and "100" sends the same field as
 * TOTAL_WWGORDER_OK. Other codes send nothing. A JSON error, such as a missing "solution", sends
 * PARSE_EXCEPTION with the localized server-error string.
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

public class TotalWWGOrderRequest extends BaseRequest {
    public TotalWWGOrderRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // When the code is null or absent, the handler gets no message of any kind.
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.TOTAL_WWGORDER_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.TOTAL_WWGORDER_OK, jsonObject.getString("solution"));


                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
