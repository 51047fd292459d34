/*
 * Maps the server's answer to a fitting-apply refusal onto a handler message. After the base
 * parsing, "100" yields FITTING_APPLY_REFUSE_OK, "101" yields FITTING_APPLY_REFUSE_FAIL, and any
 * other code yields PARSE_EXCEPTION. All three pass along the server's "solution" string.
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

public class FittingApplyRefuseRequest extends BaseRequest {
    public FittingApplyRefuseRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // A missing key and a JSON null are treated alike here, so either case leaves the handler
        // without a message.
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.FITTING_APPLY_REFUSE_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(state)) {//成功
                    CommonUtil.sendMessage(handler, FusionCode.FITTING_APPLY_REFUSE_OK, jsonObject.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A missing "solution" ends up here even on a "100" reply, so that success is then
                // reported as PARSE_EXCEPTION with the server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
