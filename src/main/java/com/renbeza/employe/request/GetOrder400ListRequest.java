/*
 * Fetches a page of Order400 records and reports it through the Handler with its page number.
 * pageSeq comes from the request's pageNo and defaults to -1 when pageNo is absent or cannot be
 * parsed. For code "100", a positive count posts GET_ORDER_400_LIST_OK with the parsed list, and
 * zero posts GET_ORDER_400_LIST_NULL with a fixed text. A negative count posts
 * GET_ORDER_400_LIST_FAIL with server_error.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrder400ListRequest extends BaseRequest {

    public GetOrder400ListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);
        int pageSeq = -1;
        if (map.containsKey("pageNo")) {
            try {
                pageSeq = Integer.parseInt(map.get("pageNo"));
            } catch (Exception e) {
            }
        }
        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("101".equals(code)) {//失败
                // This failure message carries only the solution text, without pageSeq, unlike the
                // OK, NULL and negative-count messages.
                CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_400_LIST_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                // For example, pageNo "2" with count 10 parses results and posts OK with pageSeq
                // 2. Count 0 posts NULL with pageSeq 2 without reading results.
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    ArrayList<Order400> order400s = gson.fromJson(results, new TypeToken<ArrayList<Order400>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_400_LIST_OK, pageSeq, order400s);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_400_LIST_NULL, pageSeq, "暂无更多工单");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_400_LIST_FAIL, pageSeq, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
