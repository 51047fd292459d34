/*
 * Asks the server for a coupon image and reports the pic value from the reply through the handler.
 * Code 101 forwards the ticket field as failure text. Other codes and unreadable replies send a
 * fixed failure. A failed network call is reported by errorResponse.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponImageRequest extends BaseRequest{
    public GetCouponImageRequest(Context context,Handler handler, String URL, Map map){
        super(context,handler,URL,map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    if (jsonObject.getString("pic") != null) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_IMAGE_OK, jsonObject.getString("pic"));
                     } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_IMAGE_FAIL, "获取失败");
                    }
                } else if ("101".equals(code)){
                    // This failure reads ticket, not solution, so a 101 reply without a ticket
                    // field ends in the catch with the error_parse text.
                    CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_IMAGE_FAIL, jsonObject.getString("ticket"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_IMAGE_FAIL, "获取失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_IMAGE_FAIL, context.getString(R.string.error_parse));
             }
        }
    }

    @Override
    void errorResponse(VolleyError error) {
        // Sends the literal message code 100207 with the parameter map as payload, so the receiver
        // gets back the values the request was built with rather than error text.
        CommonUtil.sendMessage(handler, 100207,map);
    }
}
