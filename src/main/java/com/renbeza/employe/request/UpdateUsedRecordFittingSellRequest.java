/*
 * Handles the reply to a used-fitting sale record update. On code "100", when "result" passes
 * StringUtil.isNotBlank, Gson parses it into a FittingUsed that is sent as UPDATE_USED_RECORD_OK.
 * "101" and any other code send UPDATE_USED_RECORD_FAIL with the "solution" text.
 * UpdateUsedRecordRequest sends the same two message codes, so a handler can't tell the two apart
 * by code alone.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUsedRecordFittingSellRequest extends BaseRequest {
    public UpdateUsedRecordFittingSellRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_USED_RECORD_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // If isNotBlank rejects "result", no message is sent at all. A missing
                    // "result" throws and goes to the catch block.
                    if (StringUtil.isNotBlank(jsonObject.getString("result"))) {
                        FittingUsed fittingUsed = gson.fromJson(jsonObject.getString("result"), FittingUsed.class);

                        CommonUtil.sendMessage(handler, FusionCode.UPDATE_USED_RECORD_OK, fittingUsed);
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_USED_RECORD_FAIL, jsonObject.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
