/*
 * Checks a reply for code 100 and, only then, sends the server's solution text to the Handler
 * under a literal message number.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FittingAlertCheckRequest extends BaseRequest{

	public FittingAlertCheckRequest(Context context, Handler handler, String url,Map paramsMap) {
		super(context, handler, url, paramsMap);
	}


	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);
		if (!jsonObj.isNull("code")) {
			try {
				String code = jsonObj.getString("code");
				if ("100".equals(code)) {
					CommonUtil.sendMessage(handler, 100216, jsonObj.getString("solution"));
				}
			} catch (JSONException e) {
				// Other codes and JSON read errors send nothing, so the receiver may get no
				// message at all.
				e.printStackTrace();
			}
		}
	}
}
