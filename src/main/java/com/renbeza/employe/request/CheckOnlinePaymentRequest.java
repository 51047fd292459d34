/*
 * Asks whether a payment can be collected online. Code 100 sends CHECK_ONLINE_PAYMENT_OK and any
 * other code sends CHECK_ONLINE_PAYMENT_FAIL, each carrying solution.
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

/**
 * 查询是否能够用支付宝收款
 */
public class CheckOnlinePaymentRequest extends BaseRequest {

    public CheckOnlinePaymentRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// Every code other than "100" means not allowed, including unknown ones. PARSE_EXCEPTION
		// comes only from a missing solution.
		if ("100".equals(code)) {
		    // 可以支付宝收款。
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_ONLINE_PAYMENT_OK, response.getString("solution"));
		} else {
		    // 请与现场收款。
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_ONLINE_PAYMENT_FAIL, response.getString("solution"));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		// Reached when solution is absent; the handler gets the local server_error text instead.
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
