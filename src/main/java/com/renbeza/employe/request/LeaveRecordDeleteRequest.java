/*
 * Reports the result of deleting a leave record, passing the server's solution text to the Handler
 * in both outcomes. Success is only a code of "100"; any other code is a failure, and a reply
 * without a code sends nothing.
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

public class LeaveRecordDeleteRequest extends BaseRequest {
    public LeaveRecordDeleteRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    // The success message also carries solution, so a "100" reply without that key
                    // throws and ends as PARSE_EXCEPTION even though the code reported success.
                    CommonUtil.sendMessage(handler, FusionCode.LEAVE_RECORD_DELETE_OK, jsonObject.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.LEAVE_RECORD_DELETE_FAIL, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
