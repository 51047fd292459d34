/*
 * Turns a reply into a Handler message using literal message numbers. Code 101 and code 100 each
 * send their own number with the solution text, and a JSON read error sends a parse problem with
 * the server error string.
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

public class FeedbackBaseRequest extends BaseRequest {

	public FeedbackBaseRequest(Context context, Handler handler, String url,
			Map paramsMap) {
		super(context, handler, url, paramsMap);
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);
		if (!jsonObj.isNull("code")) {
			// A missing code field skips all of this.
			try {
				String code = jsonObj.getString("code");
				// Other codes send nothing.
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, 60000002, jsonObj.getString("solution"));
				} else if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, 60000001, jsonObj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
