/*
 * Asks whether there are new follow-up visit reminders. Code 100 sends
 * CHECK_FEEDBACK_REMIND_COLLECTION_OK and any other code sends the FAIL message, both with
 * solution; a missing solution becomes PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回访提醒
 */
public class CheckFeedbackRemindCollectionRequest extends BaseRequest {

	/**
	 * Keeps a reference to the constructor's params; nothing in this class reads it.
	 */
	HashMap<String, String> map;
    public CheckFeedbackRemindCollectionRequest(Context context, Handler handler, String url,
	    HashMap<String, String> params) {
	super(context, handler, url, params);
	this.map=params;
    }
    

    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		// No code is treated as a parse error here: an unknown code such as "102" is reported as
		// FAIL, the same as "no new reminders".
		String code = response.getString("code");
		if ("100".equals(code)) {
		    // 回访提醒存在新的
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_FEEDBACK_REMIND_COLLECTION_OK, response.getString("solution"));
		} else {
		    // 回访提醒没有新的
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_FEEDBACK_REMIND_COLLECTION_FAIL, response.getString("solution"));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		// Reached when solution is missing; the local server_error text replaces it.
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
