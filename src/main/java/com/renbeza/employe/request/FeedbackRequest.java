/*
 * Handles the reply to submitting user feedback. On code 100, it writes the server's solution and
 * message into the parameter map it was built with and sends that map as the success message. Code
 * 101 sends the solution as a failure, and other codes send a parse problem.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈提交
 * 
 * @ClassName: FeedbackRequest
 */
public class FeedbackRequest extends BaseRequest {
	HashMap<String, String> map;

	public FeedbackRequest(Context context, Handler handler, String url, Map paramsMap) {
		super(context, handler, url, paramsMap);
		// The caller's map must be a HashMap, or this cast throws.
		this.map = (HashMap<String, String>) paramsMap;
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);
		if (!jsonObj.isNull("code")) {
			try {
				String code = jsonObj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.FEEDBACK_FAIL, jsonObj.getString("solution"));
				} else if ("100".equals(code)) {
					// Writes into the caller's own map object, so solution and message sit beside
					// the request parameters passed to the base constructor.
					map.put("solution", jsonObj.getString("solution"));
					map.put("message", jsonObj.getString("message"));
					CommonUtil.sendMessage(handler, FusionCode.FEEDBACK_OK, map);
				} else {
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
