/*
 * Reports the reply to an old-fitting update as UPDATE_OLDFITTING_OK for "100" or
 * UPDATE_OLDFITTING_FAIL for "101", each carrying the server's "solution" text. Other codes send
 * no message, and neither does a null or missing "code". If "code" or "solution" can't be read,
 * the handler gets PARSE_EXCEPTION with the localized server-error text instead.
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

public class UpdateOldFittingRequest extends BaseRequest {
    public UpdateOldFittingRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_OLDFITTING_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_OLDFITTING_OK, response.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
