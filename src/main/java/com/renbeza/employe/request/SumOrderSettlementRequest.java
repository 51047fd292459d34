/*
 * Reports the server's answer to a settlement report. Code "100" parses the "solution" field
 * itself as JSON into a SUM object, copies the top-level "message" into it and sends it. Code
 * "101" sends the solution text. Both outcomes use literal message codes rather than FusionCode
 * constants.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SUM;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description: 标上报结算
 */
public class SumOrderSettlementRequest extends BaseRequest {

	public SumOrderSettlementRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);

		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					// Receivers must match on the literal values 100023 and 100022, since no named
					// constant is used for them here.
					CommonUtil.sendMessage(handler, 100023, obj.getString("solution"));
				} else if ("100".equals(code)) {
					SUM result = gson.fromJson(obj.getString("solution"), SUM.class);
					result.setMessage(obj.getString("message"));
					CommonUtil.sendMessage(handler, 100022, result);
				}
			} catch (Exception e) {
				// Catches Exception, so a Gson failure on a malformed "solution" or a missing
				// "message" also ends in PARSE_EXCEPTION.
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}
}
