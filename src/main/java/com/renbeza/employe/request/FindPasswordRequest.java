/*
 * Turns the reply to a password request into a Handler message by forwarding the server's solution
 * text. Code 100 sends it as success, 101 as failure, and any other code as a parse problem. A
 * JSON read error sends the server error string.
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
 * 
 * @ClassName: FindPasswordRequest
 * @Description: 找回密码或重置密码
 */
public class FindPasswordRequest extends BaseRequest {
	public FindPasswordRequest(Context context, Handler handler, String url,Map paramsMap) {
		super(context, handler, url, paramsMap);
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);
		// A reply without a code sends no message.
		if (!jsonObj.isNull("code")) {
			try {
				String code = jsonObj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.FIND_PASSWORD_FAIL, jsonObj.getString("solution"));
				}else if ("100".equals(code)) {
					// Success has no payload beyond solution.
					CommonUtil.sendMessage(handler, FusionCode.FIND_PASSWORD_OK, jsonObj.getString("solution"));
				} else {
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObj.getString("solution"));
				}
			}  catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}
}
