/*
 * Loads OldFitting records and delivers them through the Handler. Code "101" posts
 * GET_OLDFITTING_LIST_BYORDER_FAIL with solution. For "100", count picks the message: above zero
 * posts GET_OLDFITTING_LIST_BYORDER_OK with an ArrayList<OldFitting>, zero posts
 * GET_OLDFITTING_LIST_BYORDER_NULL with a fixed notice text, and below zero posts the fail code
 * with the localized server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOldFittingListByOrderRequest extends BaseRequest {

    HashMap<String, String> map;

    public GetOldFittingListByOrderRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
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
                CommonUtil.sendMessage(handler, FusionCode.GET_OLDFITTING_LIST_BYORDER_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    // TypeToken keeps the element type, so Gson returns OldFitting instances
                    // instead of generic maps.
                    ArrayList<OldFitting> oldFittings = gson.fromJson(results, new TypeToken<ArrayList<OldFitting>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_OLDFITTING_LIST_BYORDER_OK, oldFittings);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_OLDFITTING_LIST_BYORDER_NULL, "暂无更多配件");
                } else {
                    // Negative counts use the local server_error text rather than the server's
                    // solution, so no solution field is needed on this path.
                    CommonUtil.sendMessage(handler, FusionCode.GET_OLDFITTING_LIST_BYORDER_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            }
        } catch (JSONException e) {
            // A missing count or results value throws JSONException and is reported as
            // PARSE_EXCEPTION.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
