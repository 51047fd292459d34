/*
 * Posts form parameters and turns the reply's code into a Handler message: "100" sends
 * ADD_FAQ_RECORD_OK and any other code sends ADD_FAQ_RECORD_FAIL, each with the reply's "solution"
 * text.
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

public class ButlerCardAddFaqRecordRequest extends BaseRequest {

    public ButlerCardAddFaqRecordRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        // A reply whose "code" is missing or null sends nothing, so the caller gets no message at
        // all.
        if (!response.isNull("code")) {
            try {
                String code = "100".equals(response.getString("code"))?response.getString("code"):response.getString("code");
                if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.ADD_FAQ_RECORD_OK, response.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.ADD_FAQ_RECORD_FAIL, response.getString("solution"));
                }

            } catch (JSONException e) {
                // A missing "solution" lands here and is reported as PARSE_EXCEPTION with the
                // generic server-error text.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
