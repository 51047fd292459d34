/*
 * Forwards the reply's "solution" field to the Handler, under GET_PUSHMESSAGE_COUNT_OK for code
 * "100" and GET_PUSHMESSAGE_COUNT_FAIL for "101".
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

/**
 * 获取未读消息数
 */

public class GetPushMessageCountRequest extends BaseRequest {
    public GetPushMessageCountRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // A missing or JSON-null code sends nothing.
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_PUSHMESSAGE_COUNT_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {
                    // The success payload is the raw "solution" string, not a parsed number; codes
                    // other than "100" and "101" send nothing.
                    CommonUtil.sendMessage(handler, FusionCode.GET_PUSHMESSAGE_COUNT_OK, data.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
