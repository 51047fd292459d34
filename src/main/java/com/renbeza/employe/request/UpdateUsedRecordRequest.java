/*
 * Handles the reply to a used-record update, which has only two outcomes apart from parse errors.
 * Code "100" is parsed from "result" with Gson into a FittingUsed and sent as
 * UPDATE_USED_RECORD_OK. Every other non-null code, "101" included, sends UPDATE_USED_RECORD_FAIL
 * with the server's "solution". A missing "result" or "solution" throws JSONException and sends
 * PARSE_EXCEPTION with the localized server-error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUsedRecordRequest extends BaseRequest {
    public UpdateUsedRecordRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("100".equals(code)) {
                    FittingUsed fittingUsed = gson.fromJson(response.getString("result"), FittingUsed.class);

                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_USED_RECORD_OK, fittingUsed);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_USED_RECORD_FAIL, response.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
