/*
 * Reports the server's answer to a fitting-total request by passing the reply's solution text to
 * the Handler. The message code comes from the reply's code field: 101 gives the failure code, 100
 * gives the success code, and anything else gives PARSE_EXCEPTION. No result field is read, so the
 * solution string is the payload in every branch.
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

public class GetFittingTotalBy400OrderRequest extends BaseRequest {

    public GetFittingTotalBy400OrderRequest(Context context, Handler handler,
                                        String host, Map map) {
        super(context, handler, host, map);
    }

    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {// 有返回码
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {// 101 是错误码
                    // If the reply has no solution field, getString throws JSONException in any
                    // branch. The catch then reports it with the server_error resource text.
                    CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_TOTAL_BY400_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {// 100是正确码
                    CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_TOTAL_BY400_OK, jsonObject.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
                        CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
