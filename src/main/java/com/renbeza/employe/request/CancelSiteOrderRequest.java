/*
 * Posts form parameters and reports the reply to the Handler. "101" sends CANCEL_SITEORDER_FAIL
 * with the "solution" text, and "100" sends CANCEL_SITEORDER_OK with the "id" taken from the
 * request parameters.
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

public class CancelSiteOrderRequest extends BaseRequest {

    public CancelSiteOrderRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        String roomOrderId = null;
        // Reads BaseRequest.map, which the form-post constructor set; without an "id" key the
        // success message carries null.
        if (map.containsKey("id")) {
            roomOrderId = map.get("id");
        }
        // Only codes "100" and "101" send a message; a missing, null or other code sends nothing.
        if (!response.isNull("code")) {
            try {  
                String code = response.getString("code");
                if("101".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.CANCEL_SITEORDER_FAIL, response.getString("solution"));
                }else if("100".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.CANCEL_SITEORDER_OK, roomOrderId);
                }

            } catch (JSONException e) {
                // A missing "solution" on the failure path is reported as PARSE_EXCEPTION with the
                // generic server-error text.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
