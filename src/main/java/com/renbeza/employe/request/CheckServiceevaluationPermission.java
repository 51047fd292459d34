/*
 * Sends the result field of a service evaluation permission reply to the handler as
 * Get_Serviceevaluation_OK whenever code is present. The code value is not compared, so a denial
 * reaches the handler only through whatever result contains.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckServiceevaluationPermission extends BaseRequest {

    public CheckServiceevaluationPermission(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }

    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		
		    CommonUtil.sendMessage(handler, FusionCode.Get_Serviceevaluation_OK, response.getString("result"));

	    } catch (JSONException e) {
		// If result is missing, only the trace is logged and the handler receives nothing.
		e.printStackTrace();
	    }
	} 
    }
    
    // Network errors are ignored silently
    @Override
    void errorResponse(VolleyError error) {
	
    }
}
