/*
 * Converts the goods order statistics reply into a GoodsOrderStatistic posted to the Handler. Any
 * code other than "100" becomes a failure message carrying the server's solution text. A reply
 * without a code produces no message, and unreadable JSON produces PARSE_EXCEPTION with the
 * localized server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsOrderStatistic;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderStatisticRequest extends BaseRequest {

    public GoodsOrderStatisticRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");

                if ("100".equals(code)) {
                    // The nested result is read as a string and parsed again by Gson; a missing
                    // result key throws and is reported through the catch.
                    String s = jsonObject.getString("result");
                    GoodsOrderStatistic g = gson.fromJson(s, GoodsOrderStatistic.class);
                    CommonUtil.sendMessage(handler, FusionCode.GOODS_ORDER_STATISTIC_OK, g);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GOODS_ORDER_STATISTIC_FAIL, jsonObject.getString("solution"));
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
