/*
 * Reports the outcome of a return request to the handler. After BaseRequest's parsing, code "101"
 * sends RESTITUTION_FAIL and code "100" sends RESTITUTION_OK, each with the reply's "solution"
 * text. A reply with another code, or with no code, sends nothing from this method.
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

public class RestitutionRequest extends BaseRequest {

	public RestitutionRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url,map);
	}

	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_OK, obj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// "code" was already checked for null, so this is reached mainly when "solution"
				// is absent. The handler then gets the server_error string.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
