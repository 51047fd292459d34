/*
 * Reports the server's answer to a report-not-delivered request. Code "100" sends
 * GET_SUM_DELIVERY_OK. Every other non-null code, "101" included, sends GET_SUM_DELIVERY_FAIL.
 * Both messages carry the reply's "solution" text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

//报未送货的请求类
public class SumDeliveryRequest extends BaseRequest {
    public SumDeliveryRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);

        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");

                // The "101" branch and the final else send the same message, so an unrecognised
                // failure code is still reported as a failure.
                if ("101".equals(code)) {
                	CommonUtil.sendMessage(handler, FusionCode.GET_SUM_DELIVERY_FAIL, obj.getString("solution"));
                } else if ("100".equals(code)) {

                    CommonUtil.sendMessage(handler, FusionCode.GET_SUM_DELIVERY_OK,obj.getString("solution"));
                }else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SUM_DELIVERY_FAIL, obj.getString("solution"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
