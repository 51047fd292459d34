/*
 * Loads one page of card orders through BaseRequest. Each message to the handler carries the page
 * number taken from the request's own pageNo parameter, so a caller can tell pages apart. The
 * count field decides between a parsed order list, an empty-page notice and a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceOrderListRequest extends BaseRequest {
    /**
     * Own typed reference to the parameter map; analysisData reads pageNo from it.
     */
    HashMap<String, String> map;

    public ApplianceOrderListRequest(Context context, Handler handler, String actionUrl, HashMap<String, String> map) {
        super(context, handler, actionUrl, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // pageNo stays 0 unless the parameter parses: "3" gives 3, while a missing or non-numeric
        // value such as "abc" is swallowed and leaves 0. It is read before the code check so every
        // branch can send it.
        int pageNo = 0;
        try {
            pageNo = Integer.parseInt(map.get("pageNo"));
        } catch (Exception e) {
        }
        if (jsonObject.isNull("code")) {
            return;
        }
        try {
            String code = jsonObject.getString("code");
            // Code 101 and any code other than 100 send GET_ORDER_LIST_FAIL with the page number
            // and the solution text.
            if ("101".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_LIST_FAIL, pageNo, jsonObject.getString("solution"));
            } else if ("100".equals(code)) {
                // A count above zero, for example 5, parses results into a MASCardItemsOrder list
                // sent with the page number.
                if (jsonObject.getLong("count") > 0) {
                    ArrayList<MASCardItemsOrder> tempData = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<MASCardItemsOrder>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_LIST_OK, pageNo, tempData);
                } else if (jsonObject.getLong("count") == 0) {
                    // A count of exactly zero sends GET_ORDER_LIST_NULL with a fixed
                    // no-more-records text, so the caller can stop paging.
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_LIST_NULL, pageNo, "暂无更多记录！");
                } else {
                    // A negative count sends the server-error text through the overload without a
                    // page number.
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_LIST_FAIL, pageNo, jsonObject.getString("solution"));
            }
        } catch (JSONException e) {
            // A missing count, results or solution field is reported as PARSE_EXCEPTION without a
            // page number.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
