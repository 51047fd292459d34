/*
 * Runs a keyword search for completed orders and reports the page of results to the Handler. The
 * constructor fixes the endpoint to the order.searchCompleteList action and keeps the parameter
 * map. Its "pageNo" entry is echoed back with each OK or empty result, so the receiver can tell
 * which page arrived. Code "100" branches on count: a positive count deserializes "results" into
 * Order objects, zero sends a no-completed-orders notice, and a negative count sends the
 * "solution" text as a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过关键字查询完工单
 */

public class GetOrderHistoryByKeyRequest extends BaseRequest {
    /**
     * Kept so that analysisData can read "pageNo". That entry must hold a decimal integer, because
     * Integer.parseInt failures are not JSONExceptions and the catch here does not take them.
     */
    private final Map<String,String> map;

    public GetOrderHistoryByKeyRequest(Context context, Handler handler, Map map){
        super(context,handler, ServerInfo.actionUrl("order.searchCompleteList"),map);
        this.map = map;
    }
    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                // Only "100" and "101" are handled; any other code sends no message.
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.SEARCH_ORDER_HISTORY_LIST_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {//成功
                    if (data.getLong("count") > 0) {
                        ArrayList<Order> orderArrayList = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<Order>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.SEARCH_ORDER_HISTORY_LIST_OK, Integer.parseInt(map.get("pageNo")), orderArrayList);
                    } else if (data.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.SEARCH_ORDER_HISTORY_LIST_NULL, Integer.parseInt(map.get("pageNo")), "暂无完工工单");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.SEARCH_ORDER_HISTORY_LIST_FAIL, data.getString("solution"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }

        }
    }
}
