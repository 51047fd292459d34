/*
 * Fetches the daily sign rules as a list. On code "100" the "results" field (plural) is parsed
 * into an ArrayList of DailySignRule, the last rule is flagged through setRemark(true), and the
 * list is sent as GET_DAILYSIGN_LIST_OK. "101" sends the solution as a failure, and other codes
 * send it as a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.DailySignRule;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DailySignListRequest extends BaseRequest {
	public DailySignListRequest(Context context, Handler handler, String url, Map map) {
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
				CommonUtil.sendMessage(handler, FusionCode.GET_DAILYSIGN_LIST_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				if(json.getString("results") != null){
					String str=json.getString("results");
					// The anonymous TypeToken subclass keeps the generic element type, which Gson
					// needs in order to build DailySignRule objects rather than raw maps.
					ArrayList<DailySignRule> rules=gson.fromJson(str, new TypeToken<ArrayList<DailySignRule>>(){}.getType());
					// Only the final entry is flagged. With three rules, index 2 gets the remark,
					// and an empty list is sent unchanged.
					if(rules.size()>0){
						rules.get(rules.size()-1).setRemark(true);
					}
					CommonUtil.sendMessage(handler, FusionCode.GET_DAILYSIGN_LIST_OK, rules);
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
