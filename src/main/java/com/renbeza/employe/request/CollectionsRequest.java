/*
 * Reads the reply to a collection call and reports it through the handler, using the
 * order-collection message codes. "101" and "100" both forward the server's solution text, as
 * failure and success, while other codes and unreadable fields yield the server-error resource
 * string.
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

public class CollectionsRequest extends BaseRequest {
	public CollectionsRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject json) {
		super.analysisData(json);
		// A missing or null code ends here without any message.
		if(json.isNull("code")){
			return;
		}
		try{
			String code=json.getString("code");
			if("101".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.ORDER_COLLECTIONS_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.ORDER_COLLECTIONS_OK, json.getString("solution"));
			}else{
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
