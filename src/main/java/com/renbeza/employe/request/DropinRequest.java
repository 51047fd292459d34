/*
 * Handles the reply to a drop-in call. "101" forwards the server's solution as DROPIN_FAIL. "100"
 * adds that solution to the request's parameter map and sends the whole map as DROPIN_OK, so the
 * receiver sees both what was sent and the reply text.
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

public class DropinRequest extends BaseRequest {
	public DropinRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject json) {
		super.analysisData(json);
		if(json.isNull("code")){
			return;
		}
		try{
			String code=json.getString("code");
			if("101".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.DROPIN_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				// This put replaces any "solution" entry the caller had placed in the parameters.
				map.put("solution", json.getString("solution"));
				CommonUtil.sendMessage(handler, FusionCode.DROPIN_OK, map);
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
