/*
 * Handles the reply to an employee update. Outcomes are reported with literal message codes rather
 * than FusionCode constants, except for parse errors. "101" sends the server's "solution" text.
 * "100" writes that text into the map under "solution" and sends the map. Other codes send
 * nothing. A JSON error sends PARSE_EXCEPTION with the localized server-error string.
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

public class UpdateEmployeRequest extends BaseRequest {
    /**
     * Shadows BaseRequest's map and holds the caller's own object rather than a copy, so the put
     * in analysisData changes the caller's map.
     */
    private final Map<String, String> map;


    public UpdateEmployeRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, 60000002, response.getString("solution"));
                } else if ("100".equals(code)) {
                    map.put("solution", response.getString("solution"));
                    CommonUtil.sendMessage(handler, 60000001, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
