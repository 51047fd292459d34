/*
 * Collects the work order counters from the reply into a map of names to longs and posts it to the
 * Handler. "100" copies eight fixed fields of the result object, "101" forwards the server's
 * solution text, and other codes post nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountRequest extends BaseRequest {

    public OrderCountRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_COUNT_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // Built fresh for each reply; the keys mirror the server's field names one to
                    // one, so a receiver reads, for example, map.get("djCount").
                    HashMap<String, Long> map = new HashMap<>();
                    JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                    // All eight fields are read before anything is sent. If any one is missing or
                    // not numeric, the whole reply becomes PARSE_EXCEPTION and no partial counts
                    // reach the receiver; a result with total 5 but no djCount sends only the
                    // error.
                    map.put("total", jsonObject2.getLong("total"));
                    map.put("djCount", jsonObject2.getLong("djCount"));
                    map.put("jrCount", jsonObject2.getLong("jrCount"));
                    map.put("fittingCount", jsonObject2.getLong("fittingCount"));
                    map.put("dyyCount", jsonObject2.getLong("dyyCount"));
                    map.put("dsmCount", jsonObject2.getLong("dsmCount"));
                    map.put("mrCount", jsonObject2.getLong("mrCount"));
                    map.put("ysmCount", jsonObject2.getLong("ysmCount"));
                    CommonUtil.sendMessage(handler, FusionCode.WORK_ORDER_COUNT_OK, map);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
