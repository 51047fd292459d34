/*
 * Reports the server's answer to a charge-back request. Only code "100" counts as success and
 * sends SET_CHARGE_BACK_OK. Every other non-null code, "101" included, sends SET_CHARGE_BACK_FAIL,
 * and both messages carry the reply's "solution" text.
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

public class SetChargeBackRequest extends BaseRequest {

	public SetChargeBackRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}


	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");

				if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SET_CHARGE_BACK_OK, obj.getString("solution"));
				} else {
					CommonUtil.sendMessage(handler, FusionCode.SET_CHARGE_BACK_FAIL, obj.getString("solution"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Reached when "solution" is missing. The handler then gets PARSE_EXCEPTION rather
				// than a charge-back result.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}


}
