/*
 * Reads a list of DailySignRule records from the reply and hands them to a Handler. After the base
 * handling, code "101" posts GET_LISTBYMONTH_FAIL with the server's solution. For "100", count
 * picks the message: a positive count deserializes results for GET_LISTBYMONTH_OK, zero posts
 * GET_LISTBYMONTH_NULL with a fixed notice text, and a negative count posts GET_LISTBYMONTH_FAIL
 * with server_error.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.DailySignRule;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @memo:根据月份月份查询考勤排班信息
 */

public class GetListByMonthRequest extends BaseRequest {

    public GetListByMonthRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);

        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("101".equals(code)) {//失败
                CommonUtil.sendMessage(handler, FusionCode.GET_LISTBYMONTH_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                // count decides the branch before results is read. Count 12 parses results, while
                // count 0 never touches results, so an empty reply needs no results key.
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    // The anonymous TypeToken subclass keeps the ArrayList<DailySignRule> element
                    // type at runtime, so Gson builds DailySignRule objects rather than generic
                    // maps.
                    ArrayList<DailySignRule> dailySignRules = gson.fromJson(results, new TypeToken<ArrayList<DailySignRule>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_LISTBYMONTH_OK, dailySignRules);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_LISTBYMONTH_NULL, "暂无更多记录");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_LISTBYMONTH_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
