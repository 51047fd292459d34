/*
 * Turns the server's reply to a sales-commission summary request into a handler message. After the
 * base parsing runs, the "code" string picks the outcome. "101" forwards the server's "solution"
 * text as SUM_SALE_COMMISSION_FAIL. "100" parses "result" with Gson into a SumSaleCommission and
 * sends it as SUM_SALE_COMMISSION_OK. Any other code, or a JSON error, sends PARSE_EXCEPTION with
 * the localized server-error string. A reply whose "code" is null or missing sends no message at
 * all.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SumSaleCommission;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SumSaleCommissionRequest extends BaseRequest {
    Map<String, String> map = new HashMap<String, String>();
    public SumSaleCommissionRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.SUM_SALE_COMMISSION_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // getString throws instead of returning null for a missing key, so an absent
                    // "result" ends up in the catch block below.
                    if (jsonObject.getString("result") != null) {
                        String value = jsonObject.getString("result");
                        SumSaleCommission orderdata = gson.fromJson(value, SumSaleCommission.class);
                        CommonUtil.sendMessage(handler, FusionCode.SUM_SALE_COMMISSION_OK, orderdata);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }

                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
