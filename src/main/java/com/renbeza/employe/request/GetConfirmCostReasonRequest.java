/*
 * Parses the server's list of ConfirmCostReason entries and hands it to the handler. Code 100 with
 * a count of zero or more sends the parsed list, so an empty result still arrives as a success.
 * Every other code, 101 included, sends a failure with the server's solution text, and an
 * unreadable reply becomes a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ConfirmCostReason;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfirmCostReasonRequest extends BaseRequest {
    public GetConfirmCostReasonRequest(Context context, Handler handler, String URL, HashMap<String, String> map) {
        super(context, handler, URL, map);

    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    // Zero passes this check, so the results field must be present even when the
                    // list is empty, and a missing one throws JSONException into the catch. A
                    // negative count sends no message.
                    if (jsonObject.getLong("count") >= 0) {
                        ArrayList<ConfirmCostReason> confirmCostReasons = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<ConfirmCostReason>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_CONFIRM_COST_REASON_OK, confirmCostReasons);
                    }
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.GET_CONFIRM_COST_REASON_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
