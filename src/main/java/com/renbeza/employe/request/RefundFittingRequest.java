/*
 * Handles the reply to a return-parts request. On code "100" it writes the server's "solution"
 * into the parameter map the caller passed in, then sends that same map with REFUND_FITTING_OK, so
 * the receiver gets its own request fields and the message together. Code "101" and every other
 * code send REFUND_FITTING_FAIL with the solution text.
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
 * 退货配件
 * 
 */
public class RefundFittingRequest extends BaseRequest {

	public RefundFittingRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
		// Keeps a typed reference to the caller's map object so the success branch can write into
		// it.
		this.map = map;
	}

	Map<String, String> map;
	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);

		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.REFUND_FITTING_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					// Mutates the caller's map, so it holds a "solution" key after a successful
					// reply; an earlier value under that key is overwritten.
					map.put("solution", obj.getString("solution"));
					CommonUtil.sendMessage(handler, FusionCode.REFUND_FITTING_OK, map);
				} else {
                    CommonUtil.sendMessage(handler, FusionCode.REFUND_FITTING_FAIL, obj.getString("solution"));
                }
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
