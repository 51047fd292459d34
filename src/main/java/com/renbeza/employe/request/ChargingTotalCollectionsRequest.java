/*
 * Parses the reply to a charging total collections request and turns its code field into a single
 * handler message. super.analysisData runs first. Code 100 forwards result as
 * CHARGING_TOTAL_COLLECTIONS_OK, 101 forwards solution as the FAIL message, and any other code
 * forwards solution as PARSE_EXCEPTION.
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

public class ChargingTotalCollectionsRequest extends BaseRequest {

    public ChargingTotalCollectionsRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }

    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	// If code is absent or JSON null, nothing is sent to the handler.
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		if ("101".equals(code)) {
		    CommonUtil.sendMessage(handler, FusionCode.CHARGING_TOTAL_COLLECTIONS_FAIL,
			    response.getString("solution"));

		} else if ("100".equals(code)) {
		    CommonUtil.sendMessage(handler, FusionCode.CHARGING_TOTAL_COLLECTIONS_OK,
			    response.getString("result"));
		} else {
		    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
			    response.getString("solution"));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		// Reached when result or solution is missing from the branch that reads it; the handler
		// then gets the local server_error text.
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
			CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
    

}
