/*
 * Parses a single MsgAndWWG object from the reply and delivers it through the Handler. Code "101"
 * posts GET_MSG_WWG_FAIL with solution. Code "100" with a non-null result posts GET_MSG_WWG_OK
 * with the Gson-parsed object. Every other outcome, including a null result or an unknown code,
 * posts PARSE_EXCEPTION with the localized server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.MsgAndWWG;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgAndWWGRequest extends BaseRequest {

    public GetMsgAndWWGRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);

        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("101".equals(code)) {//失败
                CommonUtil.sendMessage(handler, FusionCode.GET_MSG_WWG_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case skips deserialization.
                if (!rootJo.isNull("result")) {
                    String result = rootJo.getString("result");
                    MsgAndWWG msgAndWWG = gson.fromJson(result, MsgAndWWG.class);
                    CommonUtil.sendMessage(handler, FusionCode.GET_MSG_WWG_OK, msgAndWWG);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                // Unknown codes do not forward solution here, only the generic server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
