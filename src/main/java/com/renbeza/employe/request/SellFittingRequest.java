/*
 * Handles the reply to a sell-parts request. Code "100" writes the server's "solution" into the
 * caller's parameter map and sends that map with SELL_FITTING_OK. Code "101" sends
 * SELL_FITTING_FAIL with the solution text alone, and any other code sends nothing.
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
 * 出售配件
 * 
 */
public class SellFittingRequest extends BaseRequest {

	public SellFittingRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
		// Kept so the success branch can return the submitted fields together with the server
		// message.
		this.map = map;
	}

	Map<String, String> map;
	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);

		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.SELL_FITTING_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					map.put("solution", obj.getString("solution"));
					CommonUtil.sendMessage(handler, FusionCode.SELL_FITTING_OK, map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
