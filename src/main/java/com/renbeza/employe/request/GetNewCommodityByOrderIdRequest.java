/*
 * Reads a list of GoodsSiteself records from the reply and reports it through the Handler. After
 * the base handling, code "101" posts GET_NEW_COMMODITY_INFO_FAIL with solution. For "100", a
 * positive count posts GET_NEW_COMMODITY_INFO_OK with the Gson-parsed list. A zero count posts
 * GET_NEW_COMMODITY_INFO_NULL with a fixed notice text, and a negative count posts the fail code
 * with solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewCommodityByOrderIdRequest extends BaseRequest {

    public GetNewCommodityByOrderIdRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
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
                CommonUtil.sendMessage(handler, FusionCode.GET_NEW_COMMODITY_INFO_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                // count gates the parse: results is only read when count is above zero. For
                // example, count 4 requires results, while count 0 does not.
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    ArrayList<GoodsSiteself> goodsSiteselfs = gson.fromJson(results, new TypeToken<ArrayList<GoodsSiteself>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_NEW_COMMODITY_INFO_OK, goodsSiteselfs);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_NEW_COMMODITY_INFO_NULL, "无更多记录");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_NEW_COMMODITY_INFO_FAIL, rootJo.getString("solution"));
                }
            }
        } catch (JSONException e) {
            // A JSONException from a missing code value, count, results or solution becomes
            // PARSE_EXCEPTION with server_error.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
