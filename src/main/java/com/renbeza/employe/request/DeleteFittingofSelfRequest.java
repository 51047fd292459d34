/*
 * Handles the reply for DeleteFittingofSelf calls. Success sends a fixed literal text instead of
 * reading "solution", so a "100" reply needs no solution field. "101" and all other codes send the
 * server's solution as DELETE_FITTING_SELF_FAIL.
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

public class DeleteFittingofSelfRequest extends BaseRequest {
	public DeleteFittingofSelfRequest(Context context, Handler handler, String url, Map map) {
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
				CommonUtil.sendMessage(handler, FusionCode.DELETE_FITTING_SELF_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				// The fixed text is sent as is, not looked up from resources the way the
				// server-error string is.
				CommonUtil.sendMessage(handler, FusionCode.DELETE_FITTING_SELF_OK, "删除成功");
			}else{
				CommonUtil.sendMessage(handler, FusionCode.DELETE_FITTING_SELF_FAIL, json.getString("solution"));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
