/*
 * Checks whether a WeChat payment order has completed. On code 100 the result JSON is deserialized
 * with the inherited gson into a Collection, which is sent as WX_PAY_CHECK_ORDER_OK. Any other
 * code sends WX_PAY_CHECK_ORDER_FAIL with solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWxPayCompleteRequest extends BaseRequest {

    public CheckWxPayCompleteRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// Every non-100 code, known or not, is reported as FAIL.
		if ("100".equals(code)) {
		    
		    Collection collection = gson.fromJson(response.getString("result"),
				Collection.class);
			CommonUtil.sendMessage(handler, FusionCode.WX_PAY_CHECK_ORDER_OK, collection);
		} 
		
		else {
		    
		    CommonUtil.sendMessage(handler, FusionCode.WX_PAY_CHECK_ORDER_FAIL, response.getString("solution"));
		}
	    } catch (JSONException e) {
		// A missing result or solution is reported to the handler as a failure.
		e.printStackTrace();
		// The FAIL payload in this path is the JSONException's own message text, not server text,
		// and PARSE_EXCEPTION is never sent by this class.
		CommonUtil.sendMessage(handler, FusionCode.WX_PAY_CHECK_ORDER_FAIL, e.getMessage());
	    }
	}
    }
    
}
