/*
 * Checks whether a collection may be updated and maps the reply code onto one handler message.
 * Code 100 gives CHARGING_CAN_UPDATE_OK, 101 gives CHARGING_CAN_UPDATE_FAIL, and anything else
 * gives PARSE_EXCEPTION.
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

public class CheckCollectionCanUpdateRequest extends BaseRequest {

    public CheckCollectionCanUpdateRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    

    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		if ("101".equals(code)) {
		    // All three branches forward the solution text, so the receiver can tell the outcomes
		    // apart only by the message code.
		    CommonUtil.sendMessage(handler, FusionCode.CHARGING_CAN_UPDATE_FAIL, response.getString("solution"));
		}else if("100".equals(code)){
		    CommonUtil.sendMessage(handler, FusionCode.CHARGING_CAN_UPDATE_OK, response.getString("solution"));
		}else{
		    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, response.getString("solution"));
		}
	    } catch (JSONException e) {
		// An absent solution throws here, and the handler gets PARSE_EXCEPTION with the
		// server_error resource instead.
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));	    }
	}
    }
}
