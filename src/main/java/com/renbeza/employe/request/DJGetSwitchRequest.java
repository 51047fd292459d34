/*
 * Reads a switch flag from the response, stores it as the "djSwitch" boolean in shared
 * preferences, and then signals the handler.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 点匠开关状态请求
**/
public class DJGetSwitchRequest extends BaseRequest{

	public DJGetSwitchRequest(Context context, Handler handler, String urlPath,
			Map<String, String> keyValuePair) {
		super(context, handler, urlPath, keyValuePair);
	}
	
	@Override
	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		try {
			if (jsonObject.isNull("code")) {
				return;
			}
			if ("100".equals(jsonObject.getString("code"))) {
				String solution = jsonObject.getString("solution");
				// Only the exact string "1" stores true, so "0" or "true" both store false. A code
				// other than "100" leaves the stored value as it was.
				SharePref.getInstance().putBoolean
				("djSwitch", "1".equals(solution) ? true : false);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent after a stored value, an unknown code or a JSONException alike. Only a null code
		// skips it, because its return leaves the method.
		CommonUtil.sendMessage(handler, FusionCode.DJ_SWITCH_OK, "");
	}
	
}
