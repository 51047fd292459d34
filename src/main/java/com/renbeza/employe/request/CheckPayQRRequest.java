/*
 * Requests the payment QR code. Code 200 sends CHECK_PAY_QR_OK with result, and any other code
 * sends CHECK_PAY_QR_FAIL, also with result.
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
 * 检查支付宝收款二维码
 */
public class CheckPayQRRequest extends BaseRequest {

    public CheckPayQRRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// Success here is "200", not the "100" used by the other requests in this package. For
		// example, a reply with code "100" lands in the FAIL branch.
		if ("200".equals(code)) {
		    // 支付宝二维码
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_PAY_QR_OK, response.getString("result"));
		} else {
		    // 请现场收款或联系客服。
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_PAY_QR_FAIL, response.getString("result"));
		}
	    } catch (JSONException e) {
		// Both branches read result, so a reply without result, even a failure reply, becomes
		// PARSE_EXCEPTION.
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
