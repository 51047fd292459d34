/*
 * Turns the reply to a feedback modify call into a Handler message. It sends the server's solution
 * text under a success message for code 100 or a failure message for code 101, and a JSON read
 * error sends a parse problem.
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

/**
 * 客服对反馈回复或者关闭反馈
 * @ClassName: FeedBackModifyRequest
 */
public class FeedBackModifyRequest extends BaseRequest {

	public FeedBackModifyRequest(Context context, Handler handler, String url,Map<String, String> paramsMap) {
		super(context, handler, url, paramsMap);
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);
		if (!jsonObj.isNull("code")) {
			try {
				// Codes other than 100 and 101, and a reply with no code, send no message.
				String code = jsonObj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.FAIL_MODIFY_FEED_BACK, jsonObj.getString("solution"));
				}
				else if ("100".equals(code)) {
					// Success also forwards solution, not result, so the same field is read for
					// both outcomes.
					CommonUtil.sendMessage(handler, FusionCode.OK_MODIFY_FEED_BACK, jsonObj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
