/*
 * Turns a server reply into one Handler message about a GoodsSiteselfOrder. analysisData runs the
 * base handling and then reads code. "100" deserializes result with Gson and posts
 * GET_GOODS_SITE_ORDER_OK with the order. Any other code posts GET_GOODS_SITE_ORDER_FAIL with the
 * server's solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsSiteOrderRequest extends BaseRequest {

    public GetGoodsSiteOrderRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);

        // A reply whose code is missing or JSON null posts nothing, so the handler gets no message
        // for it.
        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("100".equals(code)) {//成功
                GoodsSiteselfOrder order = gson.fromJson(rootJo.getString("result"), GoodsSiteselfOrder.class);
                CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SITE_ORDER_OK, order);
            } else {//失败
                CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SITE_ORDER_FAIL, rootJo.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when code, result or solution is absent or cannot be converted; the handler
            // then gets the localized server_error text instead of a server message.
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
