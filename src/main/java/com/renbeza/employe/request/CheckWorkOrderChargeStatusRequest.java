/*
 * Checks a work order's charge status. Code 101 sends CHARGE_CHECK_FAIL and 100 sends
 * CHARGE_CHECK_OK, both with solution; any other code sends nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkOrderChargeStatusRequest extends BaseRequest {
    
    public CheckWorkOrderChargeStatusRequest(Context context, Handler handler,
	    String url) {
	// No params map is passed, so this request relies on the three-argument BaseRequest
	// constructor.
	super(context, handler, url);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// Codes other than 100 and 101 match neither branch, so the handler gets no message for
		// them.
		if ("101".equals(code)) {
		    CommonUtil.sendMessage(handler, FusionCode.CHARGE_CHECK_FAIL, response.getString("solution"));
		} else if ("100".equals(code)) {
		    CommonUtil.sendMessage(handler, FusionCode.CHARGE_CHECK_OK, response.getString("solution"));
		}
	    } catch (JSONException e) {
		// A missing solution sends PARSE_EXCEPTION with the local server_error text.
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }

}
