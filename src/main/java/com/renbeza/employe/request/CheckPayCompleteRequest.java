/*
 * Polls whether a payment has completed. On code 100 the result JSON is deserialized with the
 * inherited gson into a MASCardItemsOrder, and that object is sent as CHECK_PAY_COMPLETE_OK. Any
 * other code sends CHECK_PAY_COMPLETE_FAIL with solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查付款是否完成，返回状态
 */
public class CheckPayCompleteRequest extends BaseRequest {

    public CheckPayCompleteRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// Any non-100 code, including unknown ones, is reported as FAIL rather than
		// PARSE_EXCEPTION.
		if ("100".equals(code)) {
		    // 检查成功，返回账单结果
		    MASCardItemsOrder order = gson.fromJson(response.getString("result"),
				MASCardItemsOrder.class);
		    	    // The OK payload is the order object, while the FAIL payload is a String, so
		    	    // the receiver must tell them apart by message code.
		    	    CommonUtil.sendMessage(handler, FusionCode.CHECK_PAY_COMPLETE_OK, order);
		} else {
		    // 查询支付状态失败。
		    CommonUtil.sendMessage(handler, FusionCode.CHECK_PAY_COMPLETE_FAIL, response.getString("solution"));
		}
	    } catch (JSONException e) {
		// A missing result or solution ends here. A Gson parse error is unchecked and does not.
		e.printStackTrace();
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
