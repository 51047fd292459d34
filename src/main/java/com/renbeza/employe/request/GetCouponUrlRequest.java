/*
 * Requests a coupon URL. On code 100 it adds the reply's solution value to the request's own
 * parameter map under url and sends that map as the success. Other codes send the solution as
 * failure text, and an unreadable reply sends the error_parse string.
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

public class GetCouponUrlRequest extends BaseRequest {

    public GetCouponUrlRequest(Context context,Handler handler, String URL, Map map) {
        super(context,handler,URL,map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_URL_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {//请求成功
                    // This writes into the same map the request was built with, so the receiver
                    // gets the original parameters plus url in one object.
                    map.put("url",jsonObject.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_URL_OK, map);
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_URL_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_URL_FAIL,context.getString(R.string.error_parse));
             }
        }
    }
}
