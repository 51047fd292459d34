/*
 * Fetches the feedback records of an order from the fixed getFeedback action and sorts the reply
 * into one of three handler outcomes: a parsed DJFeedback list, an empty-result notice, or a
 * failure with text. Missing or malformed fields end in a parse-exception message instead.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFeedback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 工单反馈记录
 */
public class DJGetFeedbackRequest extends BaseRequest {

    /**
     * The url is fixed to the djOrder.getFeedback action, so callers pass only the parameters.
     */
    public DJGetFeedbackRequest(Context context, Handler handler, HashMap<String, String> map) {
        super(context, handler, ServerInfo.actionUrl("djOrder.getFeedback"), map);
    }

    /**
     * A positive count sends the list as 10000033 and a zero count sends 100000035. Code 101,
     * other codes and a negative count all send 100000034.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        // No "code" means no message is sent from this method.
        if (result.isNull("code")) {
            return;
        }
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                // getLong throws JSONException when "count" is missing or not numeric, which sends
                // the parse-exception message.
                long count = result.getLong("count");
                if (count > 0L) {
                    // "results" is read as a JSON array string and converted by Gson through a
                    // TypeToken, because a plain class literal cannot carry the element type
                    // DJFeedback.
                    ArrayList<DJFeedback> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<DJFeedback>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_OK, list);
                } else if (count == 0L) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_NULL, "暂无更多记录");
                } else {
                    // A negative count is reported with the local server_error text rather than
                    // any server message.
                    CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_FAIL, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
