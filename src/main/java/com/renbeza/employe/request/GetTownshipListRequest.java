/*
 * Parses the township list reply into NameBean objects, caches the raw JSON and reports the list
 * to the Handler. With code "100", a positive count stores the "results" text under the SharePref
 * key "township" and sends the list. A zero count clears that key and sends a fixed no-township
 * text, while a negative count is a failure carrying the server-error string. Code "101" forwards
 * "solution" as a failure, and a JSONException becomes PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.picker.NameBean;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTownshipListRequest extends BaseRequest {

    public GetTownshipListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                // Codes other than "100" and "101" send nothing and leave the cached township text
                // as it was.
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_TOWNSHIP_LIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(jcode)) {
                    long count = jsonObject.getLong("count");
                    if (count > 0) {
                        String resultsStr = jsonObject.getString("results");
                        ArrayList<NameBean> names = gson.fromJson(resultsStr, new TypeToken<ArrayList<NameBean>>() {
                        }.getType());
                        // The cache holds the raw array text, not the parsed list, so any reader
                        // of the "township" key must parse it again. It is written only after Gson
                        // has parsed the same text without throwing.
                        SharePref.getInstance().putString("township", jsonObject.getString("results"));
                        CommonUtil.sendMessage(handler, FusionCode.GET_TOWNSHIP_LIST_OK, names);
                    } else if (count == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_TOWNSHIP_LIST_NULL, "未获取到乡镇信息");
                        // Clearing the key keeps a list cached by an earlier reply from outliving
                        // a reply that reports zero townships.
                        SharePref.getInstance().putString("township", "");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_TOWNSHIP_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
