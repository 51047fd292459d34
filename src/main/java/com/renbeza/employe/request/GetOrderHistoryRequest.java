/*
 * Fetches one page of completed orders and reports it to the Handler, tagged with the page number
 * given at construction. Code "101" sends the "solution" text as a failure. Code "100" branches on
 * count and sends the deserialized Order list with the total, an empty-page notice, or, for a
 * negative count, the "solution" failure. Other codes send PARSE_EXCEPTION with the server's
 * "solution", and JSON errors send it with the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取完工工单
 */

public class GetOrderHistoryRequest extends BaseRequest {

    /**
     * Page number echoed in every list message, so the receiver can match each reply to the page
     * it asked for.
     */
    int pageNo;

    public GetOrderHistoryRequest(Context context, Handler handler, Map map, int pageNo, String url) {
        super(context, handler, url, map);
        this.pageNo = pageNo;
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_HISTORY_LIST_FAIL, pageNo, data.getString("solution"));
                } else if ("100".equals(code)) {//成功
                    if (data.getLong("count") > 0) {
                        ArrayList<Order> orderArrayList = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<Order>>() {
                                }.getType());
                        // The total is cast to int; for example a count of 35 sends pageNo, 35 and
                        // the parsed list.
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_HISTORY_LIST_OK, pageNo, (int) data.getLong("count"), orderArrayList);
                    } else if (data.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_HISTORY_LIST_NULL, pageNo, "暂无完工工单");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_HISTORY_LIST_FAIL, pageNo, data.getString("solution"));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, data.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }

        }
    }


}
