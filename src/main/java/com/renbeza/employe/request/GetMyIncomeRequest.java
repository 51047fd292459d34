/*
 * Fetches one page of Order records and posts it together with its page number. analysisData first
 * derives pageSeq from the pageNo parameter. It then uses code and count to choose among
 * GET_INCOME_ORDER_OK with an ArrayList<Order>, GET_INCOME_ORDER_NULL when count is 0, and
 * GET_INCOME_ORDER_FAIL. Every message, including PARSE_EXCEPTION, carries pageSeq alongside its
 * payload.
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

public class GetMyIncomeRequest extends BaseRequest {

    public GetMyIncomeRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);
        // -1 marks an unknown page. pageNo "3" gives 3, while a missing or non-numeric pageNo such
        // as "abc" leaves -1 because the parse error is swallowed.
        int pageSeq = -1;
        if (map.containsKey("pageNo")) {
            try {
                pageSeq = Integer.parseInt(map.get("pageNo"));
            } catch (Exception e) {
            }
        }
        // pageSeq is computed before this check, but a reply without code still posts nothing.
        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("101".equals(code)) {//失败
                CommonUtil.sendMessage(handler, FusionCode.GET_INCOME_ORDER_FAIL, pageSeq, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    ArrayList<Order> orders = gson.fromJson(results, new TypeToken<ArrayList<Order>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_INCOME_ORDER_OK, pageSeq, orders);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_INCOME_ORDER_NULL, pageSeq, "无更多记录");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_INCOME_ORDER_FAIL, pageSeq, rootJo.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageSeq, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
