/*
 * Reports the reply to applying a coupon to an order. Code "100" sends USE_COUPON_FOR_ORDER_OK,
 * while "101" and any other non-null code send USE_COUPON_FOR_ORDER_FAIL. Every branch carries the
 * server's "solution" string. A null or missing "code" sends no message. A JSON error while
 * reading the fields sends PARSE_EXCEPTION with the localized server-error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UseCouponForOrderRequest extends BaseRequest {
    public UseCouponForOrderRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.USE_COUPON_FOR_ORDER_FAIL, jsonObject.getString("solution"));

                }else if("100".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.USE_COUPON_FOR_ORDER_OK, jsonObject.getString("solution"));

                } else  {

                    // Unrecognized codes reach the handler as a coupon failure rather than as a
                    // parse error.
                    CommonUtil.sendMessage(handler, FusionCode.USE_COUPON_FOR_ORDER_FAIL, jsonObject.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
