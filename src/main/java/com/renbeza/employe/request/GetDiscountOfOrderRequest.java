/*
 * Fetches the discount attached to an order and reports its kind through the handler. The reply's
 * code picks the model: 100 is parsed as a Coupon, 102 as a VipCardDetail and 103 as a
 * CustomerButlerCardOrderRights. Each is sent under its own OK code together with the tag value
 * from the parameter map. Every failure, whether code 101, another code, a missing result or an
 * unreadable reply, shares one failure code and differs only in its text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 获取工单的优惠折扣
 */
public class GetDiscountOfOrderRequest extends BaseRequest {
    public GetDiscountOfOrderRequest(Context context, Handler handler, String URL, Map map) {
        super(context, handler, URL, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                   // A missing or null result is reported with the server_error text under
                   // 100243.
                   if (!jsonObject.isNull("result")) {
                        String orderDiscountStr = jsonObject.getString("result");
                        Coupon coupon = gson.fromJson(orderDiscountStr, Coupon.class);
                        // The tag is read only on success and has no catch of its own, so a
                        // missing or non-numeric tag throws NumberFormatException out of this
                        // method. A tag of "4" reaches the handler as 4.
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_RECORD_OK, Integer.valueOf(map.get("tag")), coupon);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }else if ("102".equals(code)) {//VIP
                   // The VIP branch follows the coupon branch's pattern: an absent or null result
                   // sends the server_error text under the shared failure code.
                   if (!jsonObject.isNull("result")) {
                        String vipCardDetailStr = jsonObject.getString("result");
                    VipCardDetail vipCardDetail = gson.fromJson(vipCardDetailStr, VipCardDetail.class);
                    CommonUtil.sendMessage(handler, FusionCode.GET_VIP_RECORD_OK, Integer.valueOf(map.get("tag")), vipCardDetail);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
                else if ("103".equals(code)) {//管家卡
                    if (!jsonObject.isNull("result")) {
                        String customerButlerCardOrderRightsStr = jsonObject.getString("result");
                        CustomerButlerCardOrderRights rights = gson.fromJson(customerButlerCardOrderRightsStr, CustomerButlerCardOrderRights.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_BUTLER_RECORD_OK, Integer.valueOf(map.get("tag")), rights);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
                else {//其它异常
                    // Code 101 and this branch both forward the server's solution, so the receiver
                    // cannot tell them apart by message code.
                    CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures carry the error_parse string rather than server_error, still
                // under the shared failure code.
                CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, context.getString(R.string.error_parse));
            }
        }
    }
}
