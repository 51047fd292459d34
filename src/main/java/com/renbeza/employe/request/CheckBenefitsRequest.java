/*
 * Forwards the data field of a benefits check reply to the handler as Check_Benefits_OK whenever
 * code is present. The code value itself is never compared, so success and failure replies look
 * the same to the handler.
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

public class CheckBenefitsRequest extends BaseRequest {

    public CheckBenefitsRequest(Context context, Handler handler, String url,
	    Map<String, String> params, int method) {
	// This constructor, like CheckYfVipRequest's, passes an explicit HTTP method through to
	// BaseRequest.
	super(context, handler, url, params, method);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		    CommonUtil.sendMessage(handler, FusionCode.Check_Benefits_OK, response.getString("data"));

	    } catch (JSONException e) {
		// A missing data field only logs the trace, and no message reaches the handler.
		e.printStackTrace();
	    }
	} 
    }
    
    // Network errors are ignored silently
    @Override
    void errorResponse(VolleyError error) {
	
    }
}
