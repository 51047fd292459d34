/*
 * Parses the server's reply to a set-as-read call for a push message and passes the outcome to the
 * handler. After BaseRequest's parsing, code "101" sends SET_READ_FAIL and code "100" sends
 * SET_READ_OK, each with the reply's "solution" text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息---设为已读
 * 
 */
public class PushMessageSetReadRequest extends BaseRequest {

	public PushMessageSetReadRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);

		// A reply with no "code", or with any other code, makes this method send no message at
		// all.
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SET_READ_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SET_READ_OK, obj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing "solution" key lands here and is reported as PARSE_EXCEPTION with the
				// server_error resource string.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
