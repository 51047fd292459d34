/*
 * Turns the reply to an order-remarks update into a handler message. On "100", the server's
 * "solution" is stored under that key in the inherited map, and the map itself is sent as
 * UPDATE_ORDER_REMARKS_OK. "101" and any other code send UPDATE_ORDER_REMARKS_FAIL with the
 * "solution" string. A JSON error sends PARSE_EXCEPTION with the localized server-error text.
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

public class UpdateEmpRemarksRequest extends BaseRequest {
    public UpdateEmpRemarksRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_ORDER_REMARKS_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    // put replaces an existing entry, so a later reply on the same request
                    // overwrites the earlier "solution" value in the map.
                    map.put("solution", response.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_ORDER_REMARKS_OK, map);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_ORDER_REMARKS_FAIL, response.getString("solution"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
