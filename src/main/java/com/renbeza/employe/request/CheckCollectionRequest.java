/*
 * Checks a collection and reports the outcome to the handler. Only codes 100 (CHECK_COLLECTION_OK)
 * and 101 (CHECK_COLLECTION_FAIL) produce a message, each carrying solution.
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

public class CheckCollectionRequest extends BaseRequest {

    public CheckCollectionRequest(Context context, Handler handler, String url,
	    Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		// Any code other than 100 or 101 matches neither branch, so the method returns without
		// sending anything.
		String code = response.getString("code");
		if ("101".equals(code)) {
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_COLLECTION_FAIL, response.getString("solution"));
		    
		}else if("100".equals(code)){
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_COLLECTION_OK, response.getString("solution"));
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
