/*
 * Fetches the voucher usable for an order as a Coupon and reports the result to the Handler. Every
 * failure path uses GET_VOUCHER_FOR_ORDER_USE_FAIL rather than PARSE_EXCEPTION. That covers code
 * "101", other codes, a null result, and JSON errors. The message text varies: the solution text,
 * the server-error string for a null result, and the error_parse string when a key is missing.
 * Only code "100" with a non-null "result" sends the parsed Coupon as OK.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVoucherForOrderUseRequest extends BaseRequest {

    public GetVoucherForOrderUseRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_FOR_ORDER_USE_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(jcode)) {
                    // A missing or JSON-null "result" is a FAIL with the server-error string, not
                    // a parse error.
                    if (!jsonObject.isNull("result")) {
                        String resultStr = jsonObject.getString("result");
                        Coupon coupon = gson.fromJson(resultStr, Coupon.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_FOR_ORDER_USE_OK, coupon);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_FOR_ORDER_USE_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_FOR_ORDER_USE_FAIL, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Keeps the same FAIL code as the other failures, so the receiver handles a
                // malformed reply like a rejected one, only with the error_parse text.
                CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_FOR_ORDER_USE_FAIL, context.getString(R.string.error_parse));
            }
        }
    }
}
