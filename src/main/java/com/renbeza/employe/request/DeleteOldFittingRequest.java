/*
 * Handles the reply to deleting an old fitting. "101" and "100" forward the server's solution
 * under the matching fail or ok code, and a JSONException sends the server-error resource string.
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

public class DeleteOldFittingRequest extends BaseRequest {
	public DeleteOldFittingRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject json) {
		super.analysisData(json);
		// Returning on a null code also skips the catch path, so no error message is sent either.
		if(json.isNull("code")){
			return;
		}
		try{
			String code=json.getString("code");
			// Other codes, such as an unexpected "102", leave the handler without a message.
			if("101".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.DELETE_OLDFITTING_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.DELETE_OLDFITTING_OK, json.getString("solution"));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
