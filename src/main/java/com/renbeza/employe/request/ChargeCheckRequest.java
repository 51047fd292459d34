package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a GET with no parameters and reports the reply: "101" sends CHARGE_CHECK_FAIL and "100"
 * sends CHARGE_CHECK_OK, each with the "solution" text.
 */
public class ChargeCheckRequest extends BaseRequest {

    public ChargeCheckRequest(Context context, Handler handler, String url) {
        // The GET constructor leaves map null, so a network failure reports page -1 and logs empty
        // parameters.
        super(context, handler, url);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);

        // Only codes "100" and "101" send a message; a missing, null or other code sends nothing.
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if("101".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.CHARGE_CHECK_FAIL, response.getString("solution"));
                }else if("100".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.CHARGE_CHECK_OK, response.getString("solution"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
