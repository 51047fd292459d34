/*
 * Loads one page of orders for the material list and reports it with the page number the caller
 * passed in. The constructor takes pageNo directly instead of reading it from the parameter map,
 * and every list outcome carries it. Code "100" branches on "count": a positive count decodes
 * "results" into Order items and also sends the count as the total, and zero sends
 * Get_CacFitting_Null. A negative count and code "101" send Get_CacFitting_Fail with "solution",
 * and other codes send PARSE_EXCEPTION.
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

public class GetCacFittingTotallistRequest extends BaseRequest {
    int pageNo;

    /**
     * Mind the argument order: map comes before pageNo and url, unlike the super call.
     */
    public GetCacFittingTotallistRequest(Context context, Handler handler, Map map, int pageNo, String url) {
        super(context, handler, url, map);
        this.pageNo = pageNo;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取列表失败
                    CommonUtil.sendMessage(handler, FusionCode.Get_CacFitting_Fail, pageNo, jsonObject.getString("solution"));

                } else if ("100".equals(state)) {//获取列表成功
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<Order> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<Order>>() {
                        }.getType());


                        // The long count is narrowed to int. For example, 57 stays 57, while
                        // values above 2147483647 keep only their low 32 bits.
                        long total = jsonObject.getLong("count");
                        CommonUtil.sendMessage(handler, FusionCode.Get_CacFitting_OK, pageNo, (int) total, results);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.Get_CacFitting_Null, pageNo, "暂无材料清单");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.Get_CacFitting_Fail, pageNo, jsonObject.getString("solution"));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();

                // Failing to read "count", "results" or "solution" is reported with the
                // server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
