/*
 * Posts form parameters and reports the reply to the Handler: "101" sends CANCEL_FITTING_FAIL and
 * "100" sends CANCEL_FITTING_OK, each with the "solution" text.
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

public class CancelApplyRequest extends BaseRequest {

    public CancelApplyRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        // Only codes "100" and "101" send a message; a missing, null or other code leaves the
        // handler without one.
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if("101".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.CANCEL_FITTING_FAIL, response.getString("solution"));
                }else if("100".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.CANCEL_FITTING_OK, response.getString("solution"));
                }

            } catch (JSONException e) {
                // A missing "solution" is reported as PARSE_EXCEPTION with the generic
                // server-error text.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
