/*
 * Fetches the coupon list and turns the reply into a parsed Coupon list, an empty notice or a
 * failure. Code 101 sends the server's solution as the failure. Within code 100 a positive count
 * parses results, zero sends the fixed no-coupon text, and a negative count sends the server_error
 * string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponListRequest extends BaseRequest {
    public GetCouponListRequest(Context context, Handler handler, String URL, HashMap<String, String> map) {
        super(context, handler, URL, map);

    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                // Codes other than 100 and 101 match no branch and send no message.
                code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_LIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {//调用成功
                    if (jsonObject.getLong("count") > 0) {//有优惠券
                        ArrayList<Coupon> coupons = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<Coupon>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_LIST_OK, coupons);
                    } else if (jsonObject.getLong("count") == 0) {//暂无优惠券
                        CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_LIST_NULL, "暂无优惠券");
                    } else {//其它异常
                        CommonUtil.sendMessage(handler, FusionCode.GET_COUPON_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                // A malformed reply, such as one missing its count or results field, is reported
                // as a parse exception rather than under the coupon failure code.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }

        }
    }
}
