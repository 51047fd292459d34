/*
 * Turns the reply to an order-collection call into one handler message. After the base class sees
 * the JSON, "code" picks the branch: "101" sends the server's solution as a failure, "100" sends
 * the request's own parameter map with "solution" added, and any other code sends a generic
 * server-error string.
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

public class CollectionsOrderRequest extends BaseRequest {
	public CollectionsOrderRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject json) {
		super.analysisData(json);
		// With no code, or a JSON null, nothing is sent to the handler.
		if(json.isNull("code")){
			return;
		}
		try{
			String code=json.getString("code");
			if("101".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.ORDER_COLLECTIONS_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				map.put("solution", json.getString("solution"));
				CommonUtil.sendMessage(handler, FusionCode.ORDER_COLLECTIONS_OK, map);
			}else{
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
