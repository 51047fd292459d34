/*
 * Handles the reply to an order copy. Code "100" parses the "result" string with Gson into an
 * Order and sends it as COPY_ORDER_OK. Every other code, "101" included, sends the server's
 * solution as COPY_ORDER_FAIL.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOrderRequest extends BaseRequest {
	public CopyOrderRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
		// The version entry is added after super(...) has run, so it sits in the request's
		// parameter map alongside the caller's entries.
		this.map.put("version", "1");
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
				CommonUtil.sendMessage(handler, FusionCode.COPY_ORDER_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				String result=json.getString("result");
				Order order=gson.fromJson(result, Order.class);
				CommonUtil.sendMessage(handler, FusionCode.COPY_ORDER_OK, order);
			}else{
				CommonUtil.sendMessage(handler, FusionCode.COPY_ORDER_FAIL, json.getString("solution"));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
