/*
 * Pages through OldFitting records of a given type and reports each page through the Handler.
 * analysisData derives pageSeq from pageNo and parses the map's type entry for every list message,
 * so each one carries both the page and the type. On the first page of a non-empty reply, it also
 * posts OLD_FITTING_COUNT with the total count before posting the page's list.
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

public class GetOldFittingListRequest extends BaseRequest {

    public GetOldFittingListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);
        // pageSeq stays -1 when pageNo is absent or not a number, because the parse failure is
        // ignored.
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
                // Requires a numeric type entry in the map: a missing or non-numeric one throws
                // NumberFormatException, which the JSONException handler below does not catch.
                CommonUtil.sendMessage(handler, 10000054, pageSeq, Integer.parseInt(map.get("type")), rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    ArrayList<OldFitting> oldFittings = gson.fromJson(results, new TypeToken<ArrayList<OldFitting>>() {
                    }.getType());
                    if (pageSeq == 1) {//获取总数
                        // For example, pageNo "1", type "2" and count 37 first post
                        // OLD_FITTING_COUNT with 37, 2 and no payload, then 10000053 with 1, 2 and
                        // the list.
                        CommonUtil.sendMessage(handler, FusionCode.OLD_FITTING_COUNT, (int) rootJo.getLong("count"), Integer.parseInt(map.get("type")), null);
                    }
                    CommonUtil.sendMessage(handler, 10000053, pageSeq, Integer.parseInt(map.get("type")), oldFittings);
                } else if (rootJo.getLong("count") == 0) {
                    CommonUtil.sendMessage(handler, 10000055, pageSeq, Integer.parseInt(map.get("type")), "暂无更多配件");
                } else {
                    CommonUtil.sendMessage(handler, 10000054, pageSeq, Integer.parseInt(map.get("type")), CommonUtil.getResouceStr(context, R.string.server_error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageSeq, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
