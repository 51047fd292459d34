/*
 * Turns the server's reply to a receive-and-keep-sample request into a handler message. After the
 * base parsing, code "101" sends RECEIVER_FITTING_FAIL and code "100" sends RECEIVER_FITTING_OK,
 * both with the reply's "solution" string. Any other code sends nothing from here.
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

//收货留样的请求类
public class ReceiverApplyRequest extends BaseRequest {
    /**
     * Passes the request parameters straight to BaseRequest and keeps no state of its own.
     */
    public ReceiverApplyRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);

        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");

                if ("101".equals(code)) {
                	CommonUtil.sendMessage(handler, FusionCode.RECEIVER_FITTING_FAIL, obj.getString("solution"));
                } else if ("100".equals(code)) {

                    CommonUtil.sendMessage(handler, FusionCode.RECEIVER_FITTING_OK,obj.getString("solution"));


                }
            } catch (JSONException e) {
                e.printStackTrace();
                // getString throws when "solution" is missing. The user then sees the generic
                // server_error resource text instead of a server message.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
