/*
 * Reports an order rejection outcome by forwarding the server's solution text under
 * ORDER_REJECT_OK for "100" or ORDER_REJECT_FAIL for "101". Any other code, or a reply without a
 * code, posts nothing, so a caller waiting for one of the two messages will not hear back.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRejectRequest extends BaseRequest {

    public OrderRejectRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");

                // Either branch throws if "solution" is missing, and PARSE_EXCEPTION with the
                // server_error string is sent instead.
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.ORDER_REJECT_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.ORDER_REJECT_OK, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
