/*
 * Handles the reply for an order-process QR request. On "100", the solution field itself is the
 * payload of GET_QR_URL_OK, so the server's text is the value the receiver gets. Any other code
 * sends GET_QR_URL_FAIL with the same field.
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

public class OrderProcessGetQRRequest extends BaseRequest {

    HashMap<String, String> map;

    public OrderProcessGetQRRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    // A missing solution key throws, so neither the success nor the failure
                    // message is sent and the catch reports PARSE_EXCEPTION.
                    CommonUtil.sendMessage(handler, FusionCode.GET_QR_URL_OK, jsonObject.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_QR_URL_FAIL, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
