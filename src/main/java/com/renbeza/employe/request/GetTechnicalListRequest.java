/*
 * Parses the server's JSON reply for a paged list of AppPushSetting records and reports the result
 * to the caller's Handler. The base class sees the reply first. Code "100" with a positive count
 * sends the parsed list tagged with the requested page number. A zero count sends a
 * no-more-records text, and any other code forwards the server's "solution" text. A malformed
 * reply becomes a PARSE_EXCEPTION message carrying the server-error resource string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.AppPushSetting;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTechnicalListRequest extends BaseRequest {

    /**
     * Kept so analysisData can read back the pageNo parameter the request was built with.
     */
    HashMap<String, String> map;

    public GetTechnicalListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("100".equals(jcode)) {
                    // Falls back to 0 when pageNo is absent or not an integer, since
                    // Integer.valueOf then throws and the catch swallows it. A map with pageNo "3"
                    // sends 3, and one without pageNo sends 0.
                    int pageNo = 0;
                    try {
                        pageNo = Integer.valueOf(map.get("pageNo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getLong throws JSONException when "count" is missing or not numeric. That
                    // sends the reply to the catch below, and a negative count matches neither
                    // branch, so nothing is sent for it.
                    long count = jsonObject.getLong("count");
                    if (count > 0) {
                        String resultsStr = jsonObject.getString("results");
                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<AppPushSetting> type, which a class literal cannot express, so
                        // Gson builds AppPushSetting elements.
                        ArrayList<AppPushSetting> appPushSettingArrayList = gson.fromJson(resultsStr, new TypeToken<ArrayList<AppPushSetting>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_LIST_OK, pageNo, appPushSettingArrayList);
                    } else if (count == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_LIST_NULL, pageNo, "暂无更多记录");
                    }
                } else {
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_LIST_FAIL, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
