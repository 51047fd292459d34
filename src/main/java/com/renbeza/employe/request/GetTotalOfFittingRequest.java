/*
 * Turns the server reply for a fitting total into a Handler message after the base class has seen
 * it. Code "101" forwards the "solution" text as GET_TOTAL_OF_FITTING_FAIL. Code "100" with a
 * non-null "result" is deserialized by Gson into a TotalOfFitting and sent as OK. Every other
 * outcome is reported as PARSE_EXCEPTION: a null result, another code, or a JSONException from a
 * missing key. It carries either the solution text or the server-error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.TotalOfFitting;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTotalOfFittingRequest extends BaseRequest {

    public GetTotalOfFittingRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_TOTAL_OF_FITTING_FAIL, solution);
                } else if ("100".equals(jcode)) {
                    // isNull is true for a missing key and for JSON null alike, so both fall to
                    // the server-error message instead of reaching Gson.
                    if (!jsonObject.isNull("result")) {
                        String resultStr = jsonObject.getString("result");
                        TotalOfFitting totalOfFitting = gson.fromJson(resultStr, TotalOfFitting.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_TOTAL_OF_FITTING_OK, totalOfFitting);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    // Codes other than "100" and "101" still forward the server's solution text,
                    // but under PARSE_EXCEPTION rather than the FAIL code.
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
