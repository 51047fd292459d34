/*
 * Handles the reply for the Top work order list with the same rules as the sort request but under
 * its own WORK_ORDER_LIST_TOP message codes. It sends orders on a positive count and the fixed
 * no-more-orders text on zero; otherwise it sends the server's solution or the server_error
 * string. Errors while reading the JSON are sent as WORK_ORDER_LIST_TOP_FAIL rather than the
 * shared parse exception, so the receiver needs no separate case for them.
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

public class InServiceWorkOrderListTopRequest extends BaseRequest {
    HashMap<String, String> map;

    public InServiceWorkOrderListTopRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    // count is read twice. A reply without count throws on the first read and goes
                    // to the catch, so an absent count is never treated as zero.
                    if (jsonObject.getLong("count")>0) {
                        ArrayList<Order> list = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<Order>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_LIST_TOP_OK, list);
                    }else if (jsonObject.getLong("count")==0){
                        CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_LIST_TOP_NULL, "暂无更多工单");
                    }else{
                        CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_LIST_TOP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }else{
                    // For example, code "101" with solution "x" sends WORK_ORDER_LIST_TOP_FAIL
                    // carrying "x"; if solution is missing, the catch sends server_error instead.
                    CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_LIST_TOP_FAIL, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_LIST_TOP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
