/*
 * Fetches a page of collection records and forwards the outcome to the handler. The constructor
 * keeps the parameter map and the requested page number. A positive count sends the parsed
 * Collection list with that page number, and a zero count sends an empty-page notice with the page
 * number. Code 101 or a negative count sends a failure with the server's solution text, and any
 * other code sends it as a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 获取收款记录
 */
public class GetCollectionsRequest extends BaseRequest {

    private final Map<String, String> map;

    /**
     * Defaults to page 1 when the map has no pageNo entry.
     */
    private int pageNo = 1;

    public GetCollectionsRequest(Context context, Handler handler, String URL, Map map) {
        super(context, handler, URL, map);
        this.map = map;
        if (map.get("pageNo") != null) {
            // No catch surrounds this, so a non-numeric pageNo makes the constructor throw
            // NumberFormatException, and a non-String value fails the cast.
            pageNo = Integer.parseInt((String) map.get("pageNo"));
        }
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_COLLECTIONS_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<Collection> collections = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<Collection>>() {
                                }.getType());
                        // The page number travels with the list, so a map holding pageNo "3"
                        // delivers 3 here alongside the parsed records.
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_COLLECTIONS_OK, pageNo, collections);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_COLLECTIONS_NULL, pageNo, "暂无更多收款记录！");
                    }else{
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_COLLECTIONS_FAIL, jsonObject.getString("solution"));
                    }
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
