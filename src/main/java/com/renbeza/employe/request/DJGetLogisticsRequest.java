/*
 * Loads the list of logistics company names as plain strings and reports it to the handler. Only a
 * positive count yields the list under the success code. An empty list, a negative count and a
 * non-"100" code all use the same failure code and differ only in the text they carry.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 物流名称列表（djCommon.getLogistics）
 */
public class DJGetLogisticsRequest extends BaseRequest {

    public DJGetLogisticsRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    /**
     * A positive count sends the names as 200024, a zero count 200025, and code 101, other codes or a
     * negative count 200025.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        if (result.isNull("code")) {
            return;
        }
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                long count = result.getLong("count");
                if (count > 0L) {
                    // Gson reads "results" as a JSON array of strings. The TypeToken keeps the
                    // String element type that erasure would drop.
                    ArrayList<String> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_LOGISTICS_OK, list);
                } else if (count == 0L) {
                    // An empty list is sent under the failure code with a fixed notice, so a
                    // receiver that must tell "none" from an error has to look at the text.
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_LOGISTICS_FAIL, "暂无物流名称");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_LOGISTICS_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_GET_LOGISTICS_FAIL, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
