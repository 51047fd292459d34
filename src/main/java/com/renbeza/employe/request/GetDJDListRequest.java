/*
 * Loads a page of Order records for one order type and reports it to the handler, reading both the
 * page number and the order type from the kept parameter map. Under code 100 a positive count
 * sends the orders tagged with the order type, and adds the total count only on page 1. A zero
 * count sends an empty notice, a negative count sends the server_error text, and code 101 sends
 * the solution.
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDJDListRequest extends BaseRequest {

    HashMap<String, String> map;

    public GetDJDListRequest(Context context, Handler handler, String URL, HashMap<String, String> map) {
        super(context, handler, URL, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_DJDLIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<Order> orders = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<Order>>() {
                                }.getType());
                        // For example, pageNo "1", orderType "2" and count 25 send 2, 25 and the
                        // list, while pageNo "2" sends only 2 and the list. A missing or
                        // non-numeric pageNo or orderType throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        if (Integer.valueOf(map.get("pageNo")) == 1) {
                            CommonUtil.sendMessage(handler, FusionCode.GET_DJDLIST_OK, Integer.valueOf(map.get("orderType")), (int) jsonObject.getLong("count"), orders);

                        } else {
                            CommonUtil.sendMessage(handler, FusionCode.GET_DJDLIST_OK, Integer.valueOf(map.get("orderType")), orders);
                        }
                    } else if (jsonObject.getLong("count") == 0) {//暂无更多工单
                        CommonUtil.sendMessage(handler, FusionCode.GET_DJDLIST_NULL, "暂无更多工单");
                    } else {//其它异常
                        CommonUtil.sendMessage(handler, FusionCode.GET_DJDLIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }

    }
}
