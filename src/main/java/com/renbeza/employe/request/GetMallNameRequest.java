/*
 * Loads a list of Mall records and reports the outcome through Handler messages. After the base
 * handling, "101" and any code other than "100" post GET_MALL_NAME_LIST_FAIL with the server's
 * solution. For "100", count chooses the message: a positive count posts OK with the deserialized
 * ArrayList<Mall>, 0 posts NULL with a fixed text, and a negative count posts FAIL with
 * server_error.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Mall;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallNameRequest extends BaseRequest {

    public GetMallNameRequest(Context context, Handler handler, String url, Map<String, String> map) {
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
            if ("101".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {
                // count is read as a long, so a missing or non-numeric count throws JSONException
                // and lands in the catch below.
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    ArrayList<Mall> malls = gson.fromJson(results, new TypeToken<ArrayList<Mall>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_OK, malls);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_NULL, "暂无购机商场");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                // This branch shares the FAIL code with "101", so the handler cannot tell the two
                // apart by message code.
                CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_FAIL, rootJo.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
