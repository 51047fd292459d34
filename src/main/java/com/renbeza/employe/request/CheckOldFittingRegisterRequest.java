/*
 * Checks whether an old part has been registered for a fitting record. Code 101 sends
 * CHECK_OLDFITTING_FAIL with solution, code 100 sends CHECK_OLDFITTING_OK with a fixed local text,
 * and other codes send PARSE_EXCEPTION with the server_error resource.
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

public class CheckOldFittingRegisterRequest extends BaseRequest {

    public CheckOldFittingRegisterRequest(Context context, Handler handler,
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
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_OLDFITTING_FAIL, response.getString("solution"));
		    
		}else if("100".equals(code)){
		    // On success the reply's solution is not read; the payload is a literal built into the
		    // app.
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_OLDFITTING_OK, "该配件使用记录已登记旧件");
		}else{
		    // Unknown codes do not read solution either, so this branch never depends on the reply
		    // carrying it.
		    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
