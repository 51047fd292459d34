/*
 * Turns the response to a fitting-application edit into a DJFittingApply on code "100", or into a
 * failure message carrying the server's "solution" text otherwise.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 点匠
* 修改配件申请
**/
public class DJModifyFittingRequest extends BaseRequest {

	public DJModifyFittingRequest(Context context, Handler handler, String urlPath,
			Map<String, String> keyValuePair) {
		super(context, handler, urlPath,keyValuePair);
	}
	
	@Override
	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		try {
			if(jsonObject.isNull("code")){
				return;
			}
			if("100".equals(jsonObject.getString("code"))){
				// A missing "result" makes getString throw, so that case ends in the catch block's
				// parse-exception message.
				if(jsonObject.getString("result")!=null){
					String data=jsonObject.getString("result");
					// Gson maps the JSON object text held in "result" onto DJFittingApply by field
					// name.
					DJFittingApply application=gson.fromJson(data, DJFittingApply.class);
					CommonUtil.sendMessage(handler,
							FusionCode.DJ_MODIFY_FITTING_OK, application);
				}else{
					CommonUtil.sendMessage(handler,
							FusionCode.PARSE_EXCEPTION,
							CommonUtil.getResouceStr(context,
									R.string.server_error));
				}
			}else{
				// Any code other than "100" counts as a business failure. If "solution" is also
				// missing, getString throws and a parse exception is sent instead.
				CommonUtil.sendMessage(handler,
						FusionCode.DJ_MODIFY_FITTING_FAIL,
						jsonObject.getString("solution"));
			}
		} catch (JSONException e) {
			// Every JSON read failure above collapses into one parse exception with the local
			// server error text.
			e.printStackTrace();
			CommonUtil.sendMessage(handler,
					FusionCode.PARSE_EXCEPTION,
					CommonUtil.getResouceStr(context,
							R.string.server_error));
		}
	}
}
