/*
 * Fetches a card validation pattern through BaseRequest and sends it to the handler as a plain
 * string, or sends the server's solution text on failure.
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

public class ApplianceCardGetRegExpRequest extends BaseRequest{


    public ApplianceCardGetRegExpRequest(Context context, Handler handler, String actionUrl, Map map) {
        super(context, handler, actionUrl, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (jsonObject.isNull("code")) {
            return;
        }
        try {
            String code = jsonObject.getString("code");
            // Unlike most requests here, success carries the result field, unparsed, rather than
            // solution.
            if ("100".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.APPLIANCE_CARD_REGEXP_OK, jsonObject.getString("result"));
            } else {
                CommonUtil.sendMessage(handler, FusionCode.APPLIANCE_CARD_REGEXP_FAIL, jsonObject.getString("solution"));
            }
        } catch (JSONException e) {
            // A missing result or solution field is reported as PARSE_EXCEPTION with the localized
            // server-error text.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
