/*
 * Fetches one order's details and sends the parsed Order to the Handler together with two integers
 * taken from the request map. "Position" and "tag" are read before the reply is examined, fall
 * back to -1 when absent or not numeric, and both travel with the OK message. Code "101" sends the
 * "solution" text and code "100" deserializes "result". A null result or a JSON error sends
 * PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取工单详情
 */

public class GetOrderInfoRequest extends BaseRequest{
    public GetOrderInfoRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // -1 marks a missing or unparseable value: Integer.valueOf(null) throws
        // NumberFormatException, and the empty catch below swallows it.
        int position = -1;
        int tag = -1;
        try {
            position = Integer.valueOf(map.get("Position"));
        } catch (Exception e) {
        }
        try{
            tag = Integer.valueOf(map.get("tag"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Codes other than "100" and "101" send nothing.
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_INFO_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {
                    if (!data.isNull("result")){
                        String result = data.getString("result");
                        Order info = gson.fromJson(result, Order.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_INFO_OK, position, tag, info);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }

        }
    }
}
