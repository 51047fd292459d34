/*
 * Fetches the settlement list and reports it to the Handler. Code "101" sends the server's
 * "solution" as a failure. Code "100" branches on count: it sends the deserialized OrderSettlement
 * list when the count is positive, a no-settlement notice when it is zero, and the "solution" text
 * as a failure when it is negative. JSON errors send PARSE_EXCEPTION with the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderSettlement;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取结算列表
 */

public class GetOrderSettlementListRequest extends BaseRequest {
    public GetOrderSettlementListRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // A missing or JSON-null code sends nothing.
        if (!data.isNull("code")) {
            try {
                // Codes other than "100" and "101" fall through both branches and send no message.
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_SETTLEMENT_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {//成功
                    // count is read with getLong at each comparison, so a non-numeric count raises
                    // JSONException and lands in the catch.
                    if (data.getLong("count") > 0) {
                        ArrayList<OrderSettlement> orderSettlements = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<OrderSettlement>>() {}.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_SETTLEMENT_OK, orderSettlements);
                    } else if (data.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_SETTLEMENT_NULL, "未查询到结算信息");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_SETTLEMENT_FAIL, data.getString("solution"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
