/*
 * Checks a mobile number against the server. On code 100 it deserializes result with the inherited
 * gson into a User and sends that object as CHECK_MOBILE_OK. Code 101 sends CHECK_MOBILE_FAIL with
 * solution, and other codes send PARSE_EXCEPTION with solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.User;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMobileRequest extends BaseRequest {

    public CheckMobileRequest(Context context, Handler handler,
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
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_MOBILE_FAIL, response.getString("solution"));
		}else if("100".equals(code)){
		    // A 100 reply whose result is absent or null is not treated as success; it becomes
		    // PARSE_EXCEPTION with a fixed literal message.
		    if(!response.isNull("result")){
			String result=response.getString("result");
                          // Gson parse errors are unchecked and are not JSONException, so a
                          // malformed result leaves this method instead of reaching the catch
                          // below.
                          User user=gson.fromJson(result, User.class);
                          // The OK payload is a User object, while every other message here
                          // carries a String.
                          CommonUtil.sendMessage(handler, FusionCode.CHECK_MOBILE_OK, user);
                      }else
                      {
    		    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, "服务忙，请稍后再试");
                      }

		}else{
		    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, response.getString("solution"));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		// Also reached when solution is missing. The local server error string is sent.
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
