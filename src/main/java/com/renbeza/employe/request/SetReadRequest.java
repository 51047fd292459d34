/*
 * Reports the server's answer to a set-as-read request. Failure (code "101") carries the
 * "solution" text. Success (code "100") carries the request map inherited from BaseRequest instead
 * of any server text.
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
 * 设为已读
 * 
 */
public class SetReadRequest extends BaseRequest {

	public SetReadRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}


	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);

		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SET_READ_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					// No "solution" is read on success, so a success reply without that key still
					// reaches SET_READ_OK.
					CommonUtil.sendMessage(handler, FusionCode.SET_READ_OK, map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
