/*
 * Checks whether the engineer may send SMS notifications. On code 100 the result JSON is
 * deserialized with the inherited gson into an AppPushSetting, which is sent as
 * CHECK_TECHNICAL_OK. Any other code sends CHECK_TECHNICAL_FAIL with solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.AppPushSetting;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查工程师是否能发送短信通知功能
 */
public class CheckTechnicalRequest extends BaseRequest {

    public CheckTechnicalRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// Only "100" counts as enabled; unknown codes are treated as disabled, not as parse
		// errors.
		if ("100".equals(code)) {
		    // 开启了消息推送功能
		    
		    AppPushSetting appPushSetting = gson.fromJson(response.getString("result"), AppPushSetting.class);
		    // The OK payload is an AppPushSetting object, while FAIL carries a String.
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_TECHNICAL_OK, appPushSetting);
		} else {
		    // 没有开启该功能，不显示按钮
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_TECHNICAL_FAIL, response.getString("solution"));
		}
	    } catch (JSONException e) {
		// Catches a missing result or solution. Gson's unchecked parse errors are not caught here.
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
