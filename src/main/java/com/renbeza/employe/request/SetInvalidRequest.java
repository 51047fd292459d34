/*
 * Reports the server's answer to setting a pushed order invalid. Code "101" sends SET_INVALID_FAIL
 * and code "100" sends SET_INVALID_OK, each with the reply's "solution". Any other code sends no
 * message from this method.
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
 * 设为无效---推送订单
 * 
 */
public class SetInvalidRequest extends BaseRequest {

	public SetInvalidRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}


	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);

		// Because of the isNull check, a reply without a code gets no message here beyond whatever
		// BaseRequest.analysisData already did.
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SET_INVALID_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SET_INVALID_OK, obj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
