/*
 * Handles the reply to an order commit. On code "100" the "result" field is read as a string and
 * parsed by Gson into a GoodsSiteselfOrder, which is sent to the handler as COMMIT_ORDER_OK. Code
 * "101" sends the server's solution as COMMIT_ORDER_FAIL, and other codes or any JSONException
 * send the server-error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitOrderRequest extends BaseRequest {
	public CommitOrderRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject json) {
		super.analysisData(json);
		if(json.isNull("code")){
			return;
		}
		try{
			// The code is read as a string, so a numeric 100 in the JSON still matches "100"
			// because org.json converts it to text.
			String code=json.getString("code");
			if("101".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.COMMIT_ORDER_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				if(json.getString("result") != null){
					String str=json.getString("result");
					GoodsSiteselfOrder order=gson.fromJson(str, GoodsSiteselfOrder.class);
					CommonUtil.sendMessage(handler, FusionCode.COMMIT_ORDER_OK, order);
				}else{
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
				}
			}else{
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
