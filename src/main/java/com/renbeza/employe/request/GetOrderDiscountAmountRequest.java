/*
 * Reads an OrderDiscountAmount from the reply and reports it through the Handler. Code "100" posts
 * GET_DISCOUNT_AMOUNT_OK with the Gson-parsed result. Any other code, a JSON parse error and a
 * VolleyError all post GET_DISCOUNT_AMOUNT_FAIL rather than PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderDiscountAmount;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDiscountAmountRequest extends BaseRequest {

    public GetOrderDiscountAmountRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);

        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("100".equals(code)) {//成功
                if (rootJo.getString("result") != null) {
                    String result = rootJo.getString("result");
                    OrderDiscountAmount orderDiscountAmount = gson.fromJson(result, OrderDiscountAmount.class);
                    CommonUtil.sendMessage(handler, FusionCode.GET_DISCOUNT_AMOUNT_OK, orderDiscountAmount);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_DISCOUNT_AMOUNT_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_DISCOUNT_AMOUNT_FAIL, rootJo.getString("solution"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure here reports this request's own fail code with the server_error
            // text, not the shared PARSE_EXCEPTION code.
            CommonUtil.sendMessage(handler, FusionCode.GET_DISCOUNT_AMOUNT_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

    /**
     * On a VolleyError, the fail message carries the map field as its payload instead of an error
     * text, so a handler reading that payload must not assume it is a String.
     */
    void errorResponse(VolleyError error) {
        CommonUtil.sendMessage(handler, FusionCode.GET_DISCOUNT_AMOUNT_FAIL,map);
    }
}
