/*
 * Parses the promise-time-limit list response and reports it to the handler. Code "100" with a
 * positive count yields the "results" array as a list of strings, and every other outcome yields a
 * failure or parse-error message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
* 点匠获取承诺时间列表请求
**/
public class DJGetPromiseLimitRequest extends BaseRequest{

	public DJGetPromiseLimitRequest(Context context, Handler handler,
			String urlPath) {
		super(context, handler, urlPath);
	}
	
	@Override
	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		try {
			// isNull is true both for a missing key and for an explicit JSON null, and in either
			// case no message is sent at all.
			if (jsonObject.isNull("code")) {
				return;
			}
			if ("100".equals(jsonObject.getString("code"))) {
				// A missing "count" throws into the catch. A count of 0 is reported as a failure
				// with the generic server error text, not as an empty list.
				if (jsonObject.getLong("count")>0) {
					ArrayList<String> djPromiseLimits = gson.fromJson(
							jsonObject.getString("results"),
							new TypeToken<ArrayList<String>>() {}.getType());
					CommonUtil.sendMessage(handler, FusionCode.DJ_GET_PROMISE_LIMIT_OK, djPromiseLimits);
				} else {
					CommonUtil.sendMessage(handler, FusionCode.DJ_GET_PROMISE_LIMIT_FAIL,
							CommonUtil.getResouceStr(context, R.string.server_error));
				}
			} else {
				CommonUtil.sendMessage(handler, FusionCode.DJ_GET_PROMISE_LIMIT_FAIL,
						jsonObject.getString("solution"));
			}
		} catch (Exception e) {
			// Catching Exception also covers Gson errors while parsing "results", not only
			// JSONException.
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
	
}
