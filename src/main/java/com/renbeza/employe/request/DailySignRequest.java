/*
 * Handles the reply to a daily sign request. The constructor reads "signSerial" from the request
 * parameters so that analysisData can send it back together with the parsed DailySignRule as
 * GET_DAILYSIGN_OK. Code "101" sends the solution as GET_DAILYSIGN_FAIL, and other codes send it
 * as PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.DailySignRule;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DailySignRequest extends BaseRequest {
	/**
	 * This sign serial is echoed in the success message. It stays 0 when the parameter is absent.
	 */
	private int signSerial=0;
	public DailySignRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
		if(map.containsKey("signSerial")){
			try{
				// The value must be a String holding a decimal integer. "2" gives 2, while "abc"
				// or a non-String value throws, is caught below and leaves signSerial at 0.
				signSerial=Integer.parseInt((String) map.get("signSerial"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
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
				CommonUtil.sendMessage(handler, FusionCode.GET_DAILYSIGN_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				if(!json.isNull("result")){
					String str=json.getString("result");
					DailySignRule rule=gson.fromJson(str, DailySignRule.class);
					CommonUtil.sendMessage(handler, FusionCode.GET_DAILYSIGN_OK, signSerial, rule);
				}else{
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
				}
			}else{
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, json.getString("solution"));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
