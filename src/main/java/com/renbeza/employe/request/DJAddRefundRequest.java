/*
 * Posts a refund application and turns the server's JSON reply into one handler message: code
 * "100" reports success, any other code reports failure, and both carry the server's "solution"
 * text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 申请退件（djFitting.addRefund）
 */
public class DJAddRefundRequest extends BaseRequest {

    public DJAddRefundRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Code 100 sends the server's solution text as 200020; any other code sends it as 200021.
     */
    @Override
    void analysisData(JSONObject json) {
        super.analysisData(json);
        // A reply without "code" sends nothing from this method, so the receiver gets no message
        // for this request.
        if (json.isNull("code")) {
            return;
        }
        try {
            String code = json.getString("code");
            if ("100".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.DJ_ADD_REFUND_OK, json.getString("solution"));
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_ADD_REFUND_FAIL, json.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when "code" or "solution" is absent, so the local server_error text is sent
            // in place of the missing server text.
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
