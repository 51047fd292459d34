/*
 * Handles the reply to an SMS request. Code 100 sends GET_SMS_OK and 101 sends GET_SMS_FAIL, each
 * with solution; other codes send nothing.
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

public class CheckSMSRequest extends BaseRequest {

    public CheckSMSRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		// A code outside 100 and 101 falls through both branches, and the method ends without
		// messaging the handler.
		String code = response.getString("code");
		if ("101".equals(code)) {
		    CommonUtil.sendMessage(handler, FusionCode.GET_SMS_FAIL, response.getString("solution"));
		    
		}else if("100".equals(code)){
		    CommonUtil.sendMessage(handler, FusionCode.GET_SMS_OK, response.getString("solution"));
		}
	    } catch (JSONException e) {
		// A missing solution on either branch sends PARSE_EXCEPTION with the local server_error
		// text.
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
