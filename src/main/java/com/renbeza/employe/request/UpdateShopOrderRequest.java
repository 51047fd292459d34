/*
 * Parses the reply to a shop goods-order update. With code "100" and a non-null "result", Gson
 * turns that field into a GoodsSiteselfOrder, which is sent as UPDATE_GOODS_ORDER_OK. "101" sends
 * UPDATE_GOODS_ORDER_FAIL with the server's "solution". Each of these sends PARSE_EXCEPTION with
 * the localized server-error text: a null result on success, any code other than "100" or "101",
 * or a JSON error.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShopOrderRequest extends BaseRequest {
    /**
     * Declared with HashMap rather than Map, so callers must pass that concrete type.
     */
    public UpdateShopOrderRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_GOODS_ORDER_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    // isNull is true both for an absent key and for JSON null, so either case goes
                    // to the else branch instead of into Gson.
                    if (!response.isNull("result")) {
                        String value = response.getString("result");
                        GoodsSiteselfOrder ordersitesefordermodel = gson.fromJson(value, GoodsSiteselfOrder.class);
                        CommonUtil.sendMessage(handler, FusionCode.UPDATE_GOODS_ORDER_OK, ordersitesefordermodel);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also hit when "solution" is absent, since getString throws on a
                // missing key.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
