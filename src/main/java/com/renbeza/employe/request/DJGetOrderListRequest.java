/*
 * Fetches one page of orders and forwards it to the handler, with every message carrying the page
 * number taken from the request map so the receiver can match the answer to the page it asked for.
 * A positive count sends the parsed DJOrder list, zero sends the empty notice, and anything else
 * sends the failure code.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 工单列表（djOrder.getOrderListByPage）
 */
public class DJGetOrderListRequest extends BaseRequest {

    public DJGetOrderListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Every message carries the requested pageNo as arg1 (-1 without one): a positive count sends
     * the list as 200001, a zero count 200002, and code 101, other codes or a negative count 200003.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        // Example: a map with "pageNo" = "3" yields 3. No entry, a null value or text such as "a"
        // keeps -1, since any parse exception is ignored.
        int pageNo = -1;
        if (map != null && map.containsKey("pageNo")) {
            try {
                pageNo = Integer.parseInt(map.get("pageNo"));
            } catch (Exception e) {
            }
        }
        if (result.isNull("code")) {
            return;
        }
        // Reading pageNo ahead of this block lets the catch branch report it as well.
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                long count = result.getLong("count");
                if (count > 0L) {
                    ArrayList<DJOrder> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<DJOrder>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_ORDER_LIST_OK, pageNo, list);
                } else if (count == 0L) {
                    // Any page that comes back with zero results lands here, under the
                    // empty-result code with a fixed notice.
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_ORDER_LIST_NULL, pageNo, "暂无更多工单");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_ORDER_LIST_FAIL, pageNo, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_GET_ORDER_LIST_FAIL, pageNo, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageNo, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
