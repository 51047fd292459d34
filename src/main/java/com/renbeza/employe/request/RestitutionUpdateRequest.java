/*
 * Reports the result of updating a return to the handler. Code "101" sends RESTITUTION_UPDATE_FAIL
 * and code "100" sends RESTITUTION_UPDATE_OK, both with the server's "solution" text. Other codes,
 * or a null "code", produce no message here.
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

public class RestitutionUpdateRequest extends BaseRequest {

	public RestitutionUpdateRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url,map);
	}

	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_UPDATE_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_UPDATE_OK, obj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// When "solution" cannot be read, the handler gets PARSE_EXCEPTION with the
				// server_error resource string.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
