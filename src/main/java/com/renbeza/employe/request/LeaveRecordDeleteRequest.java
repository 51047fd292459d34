package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a leave record. Code 100 sends the solution text as 200155 and any other code sends it
 * as 200156.
 */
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
                    CommonUtil.sendMessage(handler, 200155, jsonObject.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, 200156, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, 999999, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
