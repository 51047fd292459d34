/*
 * Looks up what an order was paid with and reports either a voucher or a VIP card to the Handler.
 * Code "100" means the "result" is parsed as a Coupon and sent as GET_VOUCHER_RECORD_OK. Code
 * "102" means it is parsed as a VipCardDetail and sent as GET_VIP_RECORD_OK. Both success messages
 * also carry the integer "tag" parameter from the inherited request map. Code "101" and any other
 * code forward "solution" as GET_VOUCHER_OR_VIP_FAIL. JSON errors send the same FAIL code with the
 * error_parse string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVoucherOrVipCardByOrderIdRequest extends BaseRequest {


    public GetVoucherOrVipCardByOrderIdRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    /**
     * The reply's code decides which model type Gson builds from the same "result" key, so the
     * receiver must branch on the message code to know the object's type.
     */
    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(jcode)) {
                    // getString throws JSONException when "result" is absent, so a missing result
                    // ends in the catch with the error_parse text.
                    if (jsonObject.getString("result") != null) {
                        String resultStr = jsonObject.getString("result");
                        Coupon coupon = gson.fromJson(resultStr, Coupon.class);
                        // The map must hold "tag" as a decimal integer string, such as "1" giving
                        // 1. Otherwise Integer.valueOf throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_RECORD_OK, Integer.valueOf(map.get("tag")), coupon);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else if ("102".equals(jcode)) {
                    if (jsonObject.getString("result") != null) {
                        String resultStr = jsonObject.getString("result");
                        VipCardDetail vipCardDetail = gson.fromJson(resultStr, VipCardDetail.class);
                        // Echoes the same tag as the voucher branch, so both result types can be
                        // matched to the request that asked for them.
                        CommonUtil.sendMessage(handler, FusionCode.GET_VIP_RECORD_OK, Integer.valueOf(map.get("tag")), vipCardDetail);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.GET_VOUCHER_OR_VIP_FAIL, context.getString(R.string.error_parse));
            }
        }
    }
}
