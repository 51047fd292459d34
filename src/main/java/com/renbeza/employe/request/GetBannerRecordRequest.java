/*
 * Requests one page of banner records and reports the list, an empty page or a failure to the
 * handler. The page number is parsed once in the constructor and then attached to both the list
 * message and the empty-page message. Code "100" branches on "count": a positive count decodes
 * "results" into BannerRecord items, zero sends GET_BANNER_LIST_NULL, and a negative count sends
 * GET_BANNER_LIST_FAIL. Code "101" also fails with the server's "solution", and other codes send
 * PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.BannerRecord;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerRecordRequest extends BaseRequest {

    /**
     * pageNo stays -1 when "pageNo" is missing, null, not a String or not an integer.
     */
    private int pageNo = -1;

    public GetBannerRecordRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
        if (map.containsKey("pageNo") && map.get("pageNo") != null) {
            try {
                // The raw Map holds Object values, hence the cast. For example, "3" gives 3, while
                // "x" or an Integer value throws, is logged, and leaves pageNo at -1.
                pageNo = Integer.parseInt((String) map.get("pageNo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取列表失败

                    CommonUtil.sendMessage(handler, FusionCode.GET_BANNER_LIST_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(state)) {//获取列表成功

                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<BannerRecord> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<BannerRecord>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_BANNER_LIST_OK, pageNo, results);
                    } else if (jsonObject.getLong("count") == 0) { //没有更多记录

                        CommonUtil.sendMessage(handler, FusionCode.GET_BANNER_LIST_NULL, pageNo, "暂无更多记录");
                    } else {
                        // Only a negative "count" reaches this branch, and the server's "solution"
                        // is sent as the failure text.
                        CommonUtil.sendMessage(handler, FusionCode.GET_BANNER_LIST_FAIL, jsonObject.getString("solution"));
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
