/*
 * Marks all messages as read through BaseRequest and reports success or failure to the handler
 * with the server's solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

public class AllMessageReadRequest extends BaseRequest{

    public AllMessageReadRequest(Context context, Handler handler, String actionUrl, Map<String, String> map) {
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
            // Code 100 sends the OK message; every other code sends the FAIL message with the same
            // solution field.
            if ("100".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.SET_ALL_MESSAGE_READ_OK, jsonObject.getString("solution"));
            }else {
                CommonUtil.sendMessage(handler, FusionCode.SET_ALL_MESSAGE_READ_FAIL, jsonObject.getString("solution"));
            }
        }catch (Exception e){
            // This catch takes any exception, not only JSONException, and reports each one as
            // PARSE_EXCEPTION.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
