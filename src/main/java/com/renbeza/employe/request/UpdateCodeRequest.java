/*
 * Reports the result of an update-code call to the handler, chosen by the reply's "code". "101"
 * sends UPDATE_CODE_FAIL with the "solution" string. "100" sends UPDATE_CODE_OK. Any other code
 * sends PARSE_EXCEPTION, but still with the server's own "solution" text. A JSON error sends
 * PARSE_EXCEPTION with the localized server-error string instead.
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

public class UpdateCodeRequest extends BaseRequest {
    public UpdateCodeRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_CODE_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    // get returns the raw value, so this payload can be a String, a number or a
                    // nested JSON object, not always a String.
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_CODE_OK, response.get("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, response.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
