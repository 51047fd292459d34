/*
 * Handles one page of the in-service work order list and posts it to the Handler together with the
 * page number and a sort flag. The constructor derives the flag from the request's "sort"
 * parameter. analysisData reads the page number back from the same map and uses "code" and "count"
 * to decide whether the page has orders, is empty or is invalid. It then wraps the orders with the
 * request's "type".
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

public class InServiceWorkOrderListRequest extends BaseRequest {
    /**
     * The same map object the caller passed in; analysisData reads pageNo and type from it after
     * the reply arrives, so changing these entries after construction changes what is reported.
     */
    HashMap<String, String> map;
    /**
     * 1 when the requested sort is "4" or "5", otherwise 0; it also stays 0 when the map has no
     * "sort" key at all.
     */
    private int timeSwitch;

    public InServiceWorkOrderListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
        //切换成时间时
        if (map.containsKey("sort")) {
            String stringN = CommonUtil.getStringN(map.get("sort"));
            switch (stringN) {
                case "4":
                case "5":
                    timeSwitch = 1;//切换工单的时间排序
                    break;
                default:
                    timeSwitch = 0;
                    break;
            }
        }
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        String strPageNo = map.get("pageNo");
        int pageNo = 0;
        try {
            // A missing or non-numeric pageNo throws, and the exception is swallowed here so the
            // page is reported as 0; for example "abc" gives 0 and "3" gives 3.
            pageNo = Integer.parseInt(strPageNo);
        } catch (Exception e){

        }

        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_FWZLIST_FAIL, pageNo, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {

                    // count decides the outcome: above zero, the results array is parsed into
                    // orders; exactly zero posts the fixed no-more-orders text with the page
                    // number; a negative count is reported as a server error.
                    if (jsonObject.getLong("count")>0) {
                        ArrayList<Order> list = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<Order>>() {
                        }.getType());

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("type", map.get("type"));
                        hashMap.put("orderList", list);
                        // The page number and timeSwitch are passed alongside the map, so each
                        // reply carries the paging and sort state of the request that produced it.
                        CommonUtil.sendMessage(handler, FusionCode.IN_SERVICE_WORK_ORDER_LIST_OK, pageNo, timeSwitch, hashMap);
                    }else if (jsonObject.getLong("count")==0){
                        CommonUtil.sendMessage(handler, FusionCode.IN_SERVICE_WORK_ORDER_LIST_FAIL, pageNo, "暂无更多工单");
                    }else{
                        CommonUtil.sendMessage(handler, FusionCode.GET_FWZLIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
