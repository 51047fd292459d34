/*
 * Sends the result field of a permission check reply to the handler as Get_CheckZhong_OK whenever
 * code is present, without comparing the code value.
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

public class CheckZhongLianPermission extends BaseRequest {

	public CheckZhongLianPermission(Context context, Handler handler,
			String url, Map params) {
		super(context, handler, url, params);
	
	}
	@Override
	void analysisData(JSONObject response) {
		
		super.analysisData(response);
		if (!response.isNull("code")) {
		    try {
		
			    // Success and failure replies share this one message code, so the receiver has to
			    // interpret result itself.
			    CommonUtil.sendMessage(handler, FusionCode.Get_CheckZhong_OK, response.getString("result"));
			    
		    } catch (JSONException e) {
		    	// A missing result is only logged; the handler receives no message.
		    	e.printStackTrace();
		    }
	    }
		
	}

	
	// Network errors are ignored silently
	@Override
	void errorResponse(VolleyError error) {
		
	}
	

}
