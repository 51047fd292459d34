/*
 * Fetches the list of mandatory items for an order and sends their names to the Handler as one
 * comma-separated string. Code "100" with a non-negative count deserializes "results" into
 * OrderMustFill objects and joins their names. "101" sends the server's "solution" as a failure,
 * while other codes and JSON errors send PARSE_EXCEPTION with the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderMustFill;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取工单必做项列表
 */

public class GetOrderMustFillListRequest extends BaseRequest{
    public GetOrderMustFillListRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_MUST_FILL_LIST_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {
                    // A count of zero still parses "results", so an empty list sends an empty
                    // string as the OK payload; a negative count sends nothing.
                    if (data.getInt("count") >= 0){
                        String result = data.getString("results");
                        ArrayList<OrderMustFill> orderMustFills = gson.fromJson(result,
                                new TypeToken<ArrayList<OrderMustFill>>(){}.getType());
                        // Joins names with no trailing separator: for names A, B, C the value goes
                        // "A", then "A,B", then "A,B,C". The locale given to String.format does
                        // not change %s output for strings.
                        String s = "";
                        for (OrderMustFill o:orderMustFills) {
                            if ("".equals(s))
                                s = o.getName();
                            else
                                s = String.format(Locale.CHINA,"%s,%s",s,o.getName());
                        }
                        CommonUtil.sendMessage(handler,FusionCode.GET_MUST_FILL_LIST_OK,s);
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
