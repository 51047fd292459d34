/*
 * Fetches the details of one order and gives the handler either a parsed DJOrder or the server's
 * failure text. Unreadable replies become a parse-exception message with the local server_error
 * string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 工单详情（djOrder.getInfo）
 */
public class DJGetOrderInfoRequest extends BaseRequest {

    public DJGetOrderInfoRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Code 100 sends the parsed "result" as 200006; any other code sends the server's solution as
     * 200007.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        if (result.isNull("code")) {
            // A reply lacking "code" produces no message from this method.
            return;
        }
        try {
            // getString turns a numeric code such as 100 into "100", so the string comparison
            // matches either form.
            String code = result.getString("code");
            if ("100".equals(code)) {
                // Gson maps the "result" object onto DJOrder. A missing "result" throws
                // JSONException before any success message goes out.
                DJOrder info = gson.fromJson(result.getString("result"), DJOrder.class);
                CommonUtil.sendMessage(handler, FusionCode.DJ_ORDER_INFO_OK, info);
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_ORDER_INFO_FAIL, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
