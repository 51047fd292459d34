/*
 * Handles the reply to an order update. "101" sends UPDATE_ORDER_FAIL with the server's "solution"
 * text. "100" sends UPDATE_ORDER_OK with the inherited map rather than anything taken from the
 * reply. Other codes send nothing. A JSON error while reading "code" or "solution" sends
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

public class UpdateOrderRequest extends BaseRequest {
    public UpdateOrderRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {

        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_ORDER_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    // This branch never reads "solution", so a success reply can't fail on that
                    // field being missing.
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_ORDER_OK, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
