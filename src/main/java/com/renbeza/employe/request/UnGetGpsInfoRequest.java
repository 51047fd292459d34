/*
 * Converts the server's reply to a GPS-info request into GPS_UNGET_INFO_OK or GPS_UNGET_INFO_FAIL,
 * each carrying the "solution" string. Codes other than "100" and "101" send nothing, and so does
 * a reply whose "code" is null or missing. A JSON error while reading either field sends
 * PARSE_EXCEPTION with the localized server-error text.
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

public class UnGetGpsInfoRequest extends BaseRequest {
    public UnGetGpsInfoRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GPS_UNGET_INFO_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(code)) {
                    // The success message carries only the server's text, with no parsed data.
                    CommonUtil.sendMessage(handler, FusionCode.GPS_UNGET_INFO_OK, jsonObject.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
