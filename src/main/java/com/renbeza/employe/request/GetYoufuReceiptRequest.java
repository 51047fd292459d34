/*
 * Fetches a receipt, deserializes it with Gson into an EvaluateCode and sends it to the Handler as
 * GET_YOUFU_RECEIPT_OK. That happens when the reply has code "100" and a non-null "result". Code
 * "101" and any other code forward the server's "solution" text as GET_YOUFU_RECEIPT_FAIL. A null
 * or missing result, and any JSONException from a missing key, are reported as PARSE_EXCEPTION
 * with the server-error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.EvaluateCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYoufuReceiptRequest extends BaseRequest {
    public GetYoufuReceiptRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    String solutionStr = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_RECEIPT_FAIL, solutionStr);
                } else if ("100".equals(jcode)) {
                    // isNull is true both for a missing "result" key and for JSON null, so neither
                    // is handed to Gson.
                    if (!jsonObject.isNull("result")) {
                        String resultStr = jsonObject.getString("result");
                        // The receipt is parsed into the same EvaluateCode model used for
                        // evaluations, so its fields come from the fields EvaluateCode declares.
                        EvaluateCode evaluateCode = gson.fromJson(resultStr, EvaluateCode.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_RECEIPT_OK, evaluateCode);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    // Unknown codes are reported like "101"; if "solution" is missing too, the
                    // catch sends PARSE_EXCEPTION instead.
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_RECEIPT_FAIL, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
