/*
 * Parses the fitting-limit reply, where only code "100" counts as success: it sends the
 * FittingLimit parsed from "result", or the server_error string when that result is null. Every
 * other code, "101" included, forwards the server's "solution" as a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingLimit;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配件限制信息
 */
public class GetFittingLimitRequest extends BaseRequest{

	public GetFittingLimitRequest(Context context, Handler handler,
			String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);
		// A missing or null "code" leaves the handler without any message.
		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("100".equals(code)) {
					if (!result.isNull("result")) {
						String strResult = result.getString("result");
						FittingLimit obj = gson.fromJson(strResult, FittingLimit.class);
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTING_LIMIT_OK, obj);
					} else {
						CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}else{
					// If "solution" is absent, getString throws and the catch sends a parse
					// exception instead of the failure code.
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler,
							FusionCode.GET_FITTING_LIMIT_FAIL, solution);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
