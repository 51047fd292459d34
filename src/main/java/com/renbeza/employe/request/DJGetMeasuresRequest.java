/*
 * Loads the names of service measures for the service type given in the request map and reports
 * them to the handler. A positive count sends the list. An empty list, a negative count and any
 * code other than "100" share the failure code, carrying a fixed notice, the local server_error
 * text or the server's solution respectively.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 服务措施列表（djOrder.serviceMeasures），按服务类型
 */
public class DJGetMeasuresRequest extends BaseRequest {

    public DJGetMeasuresRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * A positive count sends the names as 200034, a zero count 200035, and code 101, other codes or a
     * negative count 200035.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        // Without "code" no message is sent from this method, so a waiting receiver gets none of
        // this request's codes.
        if (result.isNull("code")) {
            return;
        }
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                long count = result.getLong("count");
                if (count > 0L) {
                    // The String element type is passed through a TypeToken so Gson builds an
                    // ArrayList<String> from the "results" array.
                    ArrayList<String> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_SERVICE_MEASURES_OK, list);
                } else if (count == 0L) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SERVICE_MEASURES_FAIL, "暂无服务措施");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SERVICE_MEASURES_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_SERVICE_MEASURES_FAIL, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
