/*
 * Handles the reply to fetching evaluation images. Code 100 parses result into an EvaluateImgs and
 * sends the get-success message, and any other code sends the get-failure message with the
 * solution text. A missing result or solution ends as a parse problem with the server error
 * string, and a reply with no code sends nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.EvaluateImgs;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateImgsGetRequest extends BaseRequest {
	HashMap<String, String> map;
	public EvaluateImgsGetRequest(Context context, Handler handler, String url, HashMap<String, String> paramsMap) {
		super(context, handler, url, paramsMap);
		this.map = paramsMap;
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);
        if (!jsonObj.isNull("code")) {
        	try {
            	// Only the exact text "100" counts as success here.
            	String code = jsonObj.getString("code");
            	if("100".equals(code)){
					EvaluateImgs evaluateImgs=gson.fromJson(jsonObj.getString("result"),EvaluateImgs.class);
					CommonUtil.sendMessage(handler, FusionCode.EVALUATE_IMGS_GET_OK, evaluateImgs);
				}else{
					CommonUtil.sendMessage(handler, FusionCode.EVALUATE_IMGS_GET_FAIL, jsonObj.getString("solution"));
				}
        	} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}	
        }
	}
}
