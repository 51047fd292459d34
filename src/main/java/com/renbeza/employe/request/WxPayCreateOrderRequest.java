/*
 * Places a WeChat Pay order and passes the handler either the parsed WxOrder or the server's
 * failure text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.WxOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付下单（wxPay.unifiedOrder）
 */
public class WxPayCreateOrderRequest extends BaseRequest {

    public WxPayCreateOrderRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Code 100 sends the parsed "result" (order id and payment link) as 200184; any other code
     * sends the server's solution as 200185.
     */
    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);
        if (obj.isNull("code")) {
            return;
        }
        try {
            String code = obj.getString("code");
            if ("100".equals(code)) {
                // Gson maps the "result" object onto WxOrder. A missing key throws JSONException
                // and leads to the failure path below.
                WxOrder order = gson.fromJson(obj.getString("result"), WxOrder.class);
                CommonUtil.sendMessage(handler, FusionCode.WX_PAY_CREATE_ORDER_OK, order);
            } else {
                CommonUtil.sendMessage(handler, FusionCode.WX_PAY_CREATE_ORDER_FAIL, obj.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other requests here, a JSON read error goes out under this request's own
            // failure code with the local error_parse string, so the receiver sees it through the
            // same failure message as a rejected order.
            CommonUtil.sendMessage(handler, FusionCode.WX_PAY_CREATE_ORDER_FAIL, CommonUtil.getResouceStr(context, R.string.error_parse));
        }
    }
}
